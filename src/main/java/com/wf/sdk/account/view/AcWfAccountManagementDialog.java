/*
 * Abstract with only a private constructor, so neither an instance nor an outside subclass can
 * exist.
 */
package com.wf.sdk.account.view;

import android.content.Context;

/**
 * 账号管理对话框：本 SDK 不打开它，INSTANCE 一直为 null，只供绑定手机对话框判断
 */
public abstract class AcWfAccountManagementDialog extends AcWfBaseDialog {
	public static AcWfAccountManagementDialog INSTANCE;

	private AcWfAccountManagementDialog(Context context) {
		super(context);
	}
}
