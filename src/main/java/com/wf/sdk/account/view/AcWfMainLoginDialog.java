/*
 * Main account dialog offering phone login or registration. Each button dismisses it and opens a
 * new sub-dialog. The static INSTANCE keeps the newest main dialog so it can be shown again later.
 */
package com.wf.sdk.account.view;

import android.content.Context;

import com.wf.sdk.account.utils.AcWfResourceUtils;
import com.wf.sdk.utils.WFLogUtil;

/**
 * 登录主界面：手机号登录 / 注册账号。其他对话框返回时显示 INSTANCE
 */
public class AcWfMainLoginDialog extends AcWfBaseDialog {
	public static AcWfMainLoginDialog INSTANCE;

	public AcWfMainLoginDialog(Context context, boolean isBack) {
		super(context);
		INSTANCE = this;
		// isBack: true 由子对话框返回时新建, false 由游戏调用 login 打开
		WFLogUtil.iT("AcWfMainLoginDialog", "isBack:" + isBack);
		// Not cancelable, so back presses and outside taps cannot close it.
		setCancelable(false);
	}

	@Override
	protected int getLayoutId() {
		return AcWfResourceUtils.getLayoutId(mContext, "dialog_account_main_login");
	}

	@Override
	protected void initView() {
		rootView.findViewById(AcWfResourceUtils.getId(mContext, "bt_main_login_phone")).setOnClickListener(v -> {
			dismiss();
			new AcWfPhoneLoginDialog(mContext).show();
		});
		rootView.findViewById(AcWfResourceUtils.getId(mContext, "bt_main_login_register")).setOnClickListener(v -> {
			dismiss();
			new AcWfRegisterDialog(mContext).show();
		});
	}
}
