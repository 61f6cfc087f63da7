/*
 * Turns a successful account response into saved account values and a login result for the game.
 * resolverResponse stores the user and session fields in two stores and builds an AcWfUserResult.
 * checkAuth then either reports it at once or first shows an ID-card tip dialog. senduserCallback
 * finally saves the user id and calls WFSDK.onLoginResult. loginType is only ever logged.
 */
package com.wf.sdk.account;

import android.content.Context;
import android.graphics.Typeface;

import com.wf.sdk.WFSDK;
import com.wf.sdk.account.acbean.AcWfResponseResult;
import com.wf.sdk.account.iwfcallback.AcWfUserResult;
import com.wf.sdk.account.utils.AcWfResourceUtils;
import com.wf.sdk.account.view.AcWfMainLoginDialog;
import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFAccountSaveUtils;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.view.WFTipsDialog;

/**
 * 账号中心：处理登录结果、实名提示，并把登录结果回调给游戏
 */
public class AccountWfCenter {
	private static final String TAG = AccountWfCenter.class.getSimpleName();
	private static AccountWfCenter instance;
	private int loginType;

	public enum LoginType {
		GAME(0), PHONE(1);

		public final int index;

		LoginType(int index) {
			this.index = index;
		}
	}

	public static AccountWfCenter getInstance() {
		if (instance == null) {
			instance = new AccountWfCenter();
		}
		return instance;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	// SDK 不带字体文件, 用系统字体
	public Typeface getFonts() {
		return null;
	}

	/**
	 * 保存登录返回的账号信息（同注册成功时），再检查实名
	 */
	public void resolverResponse(Context context, AcWfResponseResult response) {
		// Expects user and session to be non-null. A missing one throws NullPointerException on
		// the first field read, before anything is saved.
		AcWfResponseResult.User user = response.user;
		AcWfResponseResult.Session session = response.session;
		// user.a serves as login uid, as username and as the id given to the game. session.a is
		// saved as the token and session.d as the login token.
		WFASPUtil.setLoginUid(context, user.a);
		WFASPUtil.setLoginToken(context, session.d);
		WFASPUtil.setUsername(context, user.a);
		WFASPUtil.setEmail(context, user.d);
		WFASPUtil.setToken(context, session.a);
		WFASPUtil.setUserAuthStatus(context, String.valueOf(user.j));
		WFASPUtil.setUserAuthControl(context, String.valueOf(user.k));
		WFAccountSaveUtils.setUsername(context, user.a);
		WFAccountSaveUtils.setEmail(context, user.d);
		WFAccountSaveUtils.setToken(context, session.a);
		WFAccountSaveUtils.setUserAuthStatus(context, String.valueOf(user.j));
		WFAccountSaveUtils.setUserAuthControl(context, String.valueOf(user.k));

		AcWfUserResult userResult = new AcWfUserResult();
		userResult.code = 0;
		userResult.username = user.a;
		userResult.usernameToCp = user.a;
		userResult.token = session.a;
		userResult.sign = session.s;
		userResult.time = session.b;
		userResult.user_auth_status = user.j;
		userResult.user_auth_control = user.k;
		checkAuth(userResult);
	}

	/**
	 * 未实名且服务端要求实名时先提示
	 */
	public void checkAuth(AcWfUserResult userResult) {
		// Examples: status 0 with control 2 shows the forced tip. Status 0 with control 0, or
		// status 1 with any control, reports at once.
		if (userResult.user_auth_status == 0 && userResult.user_auth_control > 0) {
			showBindIdCardTipDialog(userResult.user_auth_control, userResult);
		} else {
			senduserCallback(userResult);
		}
	}

	/**
	 * control 1 提示实名, 2 强制实名: 取消则回到登录主界面
	 */
	public void showBindIdCardTipDialog(final int control, final AcWfUserResult userResult) {
		final Context context = WFSDK.getInstance().getContext();
		WFTipsDialog tipsDialog = new WFTipsDialog(context);
		String name = control == 2 ? "account_string_idcard_force_tips" : "account_string_idcard_tips";
		tipsDialog.setDialogTips(context.getString(AcWfResourceUtils.getStringId(context, name)));
		tipsDialog.setListener(new WFIDialogListener() {
			@Override
			public void clickConfirm() {
				senduserCallback(userResult);
			}

			@Override
			public void clickCancel() {
				// Cancel with any control other than 2 still logs in. With 2 no result is sent and
				// the main login dialog comes back, reused if INSTANCE still holds it.
				if (control != 2) {
					senduserCallback(userResult);
				} else if (AcWfMainLoginDialog.INSTANCE == null) {
					new AcWfMainLoginDialog(context, true).show();
				} else {
					AcWfMainLoginDialog.INSTANCE.show();
				}
			}
		});
		tipsDialog.show();
	}

	/**
	 * 保存用户 id（WFUser.getUserId 读取），回调登录结果给游戏
	 */
	public void senduserCallback(AcWfUserResult userResult) {
		WFLogUtil.iT(TAG, "login ok, type:" + loginType + ", user:" + userResult.usernameToCp);
		// Clearing INSTANCE means a later forced-tip cancel builds a fresh main login dialog.
		AcWfMainLoginDialog.INSTANCE = null;
		// Written before the game is told, so the stored value is already current when
		// onLoginResult reaches it.
		WFSPUtil.setString(WFSDK.getInstance().getApplication(), "wf_user_id", userResult.usernameToCp);
		WFSDK.getInstance().onLoginResult(new WFLoginResult(userResult.usernameToCp, userResult.token,
				userResult.sign, userResult.time));
	}
}
