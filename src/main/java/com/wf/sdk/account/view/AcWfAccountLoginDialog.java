/*
 * Abstract with only a private constructor, so no instance or outside subclass can exist.
 */
package com.wf.sdk.account.view;

import android.content.Context;

/**
 * 账号密码登录对话框：本 SDK 不打开它，INSTANCE 一直为 null，只供注册对话框判断
 */
public abstract class AcWfAccountLoginDialog extends AcWfBaseDialog {
	public static AcWfAccountLoginDialog INSTANCE;

	private AcWfAccountLoginDialog(Context context) {
		super(context);
	}
}
