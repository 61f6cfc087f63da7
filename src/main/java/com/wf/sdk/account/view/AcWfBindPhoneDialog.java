/*
 * Lets the user bind a phone number: it checks the typed number, asks the server for a
 * verification code, and starts a 60-second resend countdown on the code button. It then submits
 * the number and code together with the stored username and token. After a successful bind, or
 * when the user closes the dialog, it moves on to the next step. That step is the ID-card tip
 * dialog when user_auth_status is 0 and user_auth_control is above 0. Otherwise it sends the user
 * callback when userResult is set, and otherwise it goes back to the account management dialog.
 * When bind_phone_control is 2, closing first asks for confirmation and then returns to the main
 * login dialog.
 */
package com.wf.sdk.account.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wf.sdk.account.AccountWfCenter;
import com.wf.sdk.account.acbean.AcWfResponseResult;
import com.wf.sdk.account.iwfcallback.AcWfGsonCallback;
import com.wf.sdk.account.iwfcallback.AcWfUserResult;
import com.wf.sdk.account.net.AcWfApiClient;
import com.wf.sdk.account.utils.AcWfAppUtil;
import com.wf.sdk.account.utils.AcWfResourceUtils;
import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFAccountSaveUtils;
import com.wf.sdk.view.WFTipsDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Function:绑定手机号对话框
 */
public class AcWfBindPhoneDialog extends AcWfBaseDialog implements View.OnClickListener {

	private String TAG = AcWfBindPhoneDialog.class.getSimpleName();
	private TextView tv_bind_phone_username;
	//绑定手机号
	private EditText et_bind_phone_number;
	//绑定手机号验证码
	private EditText et_bind_phone_code;
	//验证码
	private Button bt_bind_phone_getcode;
	//确定按钮
	private Button bt_bind_phone_confirm;
	//关闭对话框
	private ImageView layout_back;
	/**
	 * Holds the number read at the most recent click; sendPhone and bindPhone both read this
	 * field, so it must be assigned before either call, and a successful bind stores this value.
	 */
	private String phone_number;

	/**
	 * bind_phone_control为2：强制绑定手机号
	 */
	private int bind_phone_control, user_auth_status, user_auth_control;
	/**
	 * When null, closing reshows AcWfAccountManagementDialog.INSTANCE and a successful bind
	 * dismisses it; otherwise the result is handed on through senduserCallback.
	 */
	private AcWfUserResult userResult;

	/**
	 * Leaves the control values at 0 and userResult null, so closing goes straight to the
	 * account-management branch.
	 */
	public AcWfBindPhoneDialog(Context context) {
		super(context);
	}

	public AcWfBindPhoneDialog(Context context, int bind_phone_control, int user_auth_status, int user_auth_control, AcWfUserResult userResult) {
		super(context);
		this.bind_phone_control = bind_phone_control;
		this.user_auth_status = user_auth_status;
		this.user_auth_control = user_auth_control;
		this.userResult = userResult;
	}

	@Override
	protected int getLayoutId() {
		return AcWfResourceUtils.getLayoutId(mContext, "dialog_account_bind_phone");
	}


	/**
	 * 记录验证码重新获取剩余时间
	 */
	private int time = 60;
	// 相当于定时器的功能
	private Handler handler = new Handler();
	/**
	 * Example: the first run turns 60 into 59, shows the "again" text with 59, and keeps the
	 * button disabled. It then reposts itself every second. On the 60th run time reaches 0, is
	 * reset to 60, and the button is re-enabled with its original text.
	 */
	private Runnable timeRunnable = new Runnable() {
		public void run() {
			time--; // 递减秒
			if (time == 0) {
				// Resetting here lets the next successful code request start a full 60-second
				// countdown.
				time = 60;
				int getCode = AcWfResourceUtils.getStringId(mContext, "account_string_get_verification_code");
				bt_bind_phone_getcode.setText(mContext.getString(getCode));
				bt_bind_phone_getcode.setEnabled(true);
			} else {
				int getCodeAgain = AcWfResourceUtils.getStringId(mContext, "account_string_get_code_again");
				bt_bind_phone_getcode.setText
						(String.format(mContext.getString(getCodeAgain),
								time));
				bt_bind_phone_getcode.setEnabled(false);
				handler.postDelayed(this, 1000); // 每隔1s执行
			}
		}
	};

	@Override
	protected void initView() {
		tv_bind_phone_username = rootView.findViewById(AcWfResourceUtils.getId(mContext, "tv_bind_phone_username"));
		et_bind_phone_number = rootView.findViewById(AcWfResourceUtils.getId(mContext, "et_bind_phone_number"));
		et_bind_phone_code = rootView.findViewById(AcWfResourceUtils.getId(mContext, "et_bind_phone_code"));

		bt_bind_phone_getcode = rootView.findViewById(AcWfResourceUtils.getId(mContext, "bt_bind_phone_getcode"));
		bt_bind_phone_confirm = rootView.findViewById(AcWfResourceUtils.getId(mContext, "bt_bind_phone_confirm"));
		layout_back = rootView.findViewById(AcWfResourceUtils.getId(mContext, "layout_back"));

		bt_bind_phone_getcode.setOnClickListener(this);
		bt_bind_phone_confirm.setOnClickListener(this);
        layout_back.setOnClickListener(this);

		// Unlike bindPhone, no fallback to WFAccountSaveUtils is used here, so the label may be
		// empty when only that store has a username.
		tv_bind_phone_username.setText(WFASPUtil.getUsername(mContext));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AcWfResourceUtils.getId(mContext, "bt_bind_phone_getcode")) {
			WFLogUtil.iT(TAG, "获取验证码");
			// Disabled before the checks so repeated taps cannot send several requests. Each early
			// return re-enables it, and after a successful send it stays disabled until the
			// countdown ends.
			bt_bind_phone_getcode.setEnabled(false);
			phone_number = et_bind_phone_number.getText().toString();
			//检测手机号
			if (!checkPhone(phone_number)) {
				bt_bind_phone_getcode.setEnabled(true);
				return;
			}


			//检测网络问题
			if (netWorkErrToast()) {
				bt_bind_phone_getcode.setEnabled(true);
				return;
			}
			sendPhone();

		} else if (id == AcWfResourceUtils.getId(mContext, "bt_bind_phone_confirm")) {
			WFLogUtil.iT(TAG, "确定");
			//检测手机号
			phone_number = et_bind_phone_number.getText().toString();
			if (!checkPhone(phone_number)) {
				return;
			}

			//获取手机验证码
			String code = et_bind_phone_code.getText().toString();
			if (TextUtils.isEmpty(code)) {
				int empty = AcWfResourceUtils.getStringId(mContext, "account_string_input_verification_code");
				Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
				return;
			}

			//检测网络问题
			if (netWorkErrToast()) {
				return;
			}

			bindPhone(code);


		} else if (id == AcWfResourceUtils.getId(mContext, "layout_back")) {
			WFLogUtil.iT(TAG, "关闭bind_phone_control:" + bind_phone_control);
			//绑定手机号是强制，关闭的时候弹框提示
			if (bind_phone_control == 2) {
				// Forced binding: closing needs confirmation in a tips dialog instead of
				// dismissing directly.
				WFTipsDialog tipsDialog = new WFTipsDialog(mContext);
				tipsDialog.show();
				tipsDialog.setDialogTips
						(mContext.getString
								(AcWfResourceUtils.getStringId
										(mContext,"account_string_bind_phone_tips")));
				tipsDialog.setListener(new WFIDialogListener() {
					@Override
					public void clickConfirm() {
						// Closes this dialog, then shows the main login dialog, reusing the
						// existing INSTANCE when there is one.
						dismiss();
						if(AcWfMainLoginDialog.INSTANCE == null){
							new AcWfMainLoginDialog(mContext, true).show();
						}else{
							AcWfMainLoginDialog.INSTANCE.show();
						}
					}

					@Override
					public void clickCancel() {

					}
				});
			} else {
				dismiss();
				// Same routing as after a successful bind, except that with no userResult the
				// management dialog is shown again rather than dismissed.
				if (user_auth_status == 0 && user_auth_control > 0) {
					AccountWfCenter.getInstance().showBindIdCardTipDialog(user_auth_control, userResult);
				} else {
					if (userResult != null) {
						AccountWfCenter.getInstance().senduserCallback(userResult);
					} else {//手动点击管理绑定手机号
						if (AcWfAccountManagementDialog.INSTANCE != null) {
							AcWfAccountManagementDialog.INSTANCE.show();
						}
					}

				}

			}
		}
	}

	/**
	 * 手机号判断
	 */
	private boolean checkPhone(String phone_number) {
		//手机号码
		if (TextUtils.isEmpty(phone_number)) {
			int empty = AcWfResourceUtils.getStringId(mContext, "account_string_input_phone_number");
			Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
			return false;
		} else if (!AcWfAppUtil.checkPhone(phone_number)) {
			int phoneFormatIncorrect = AcWfResourceUtils.getStringId(mContext, "account_string_phone_format_incorrect");
			Toast.makeText(mContext, mContext.getString(phoneFormatIncorrect), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码
	 */
	private void sendPhone() {
		AcWfApiClient.sendPhone(phone_number, new AcWfGsonCallback() {
			@Override
			public void onResponse(AcWfResponseResult response, int id) {
				// A code of 2000 starts the countdown through the handler; any other code
				// re-enables the button and shows the message from getErrorMsg.
				int code = response.result.a;
				if (code == 2000) {
					handler.post(timeRunnable);
				} else {
					bt_bind_phone_getcode.setEnabled(true);
					String errorMsg = AcWfApiClient.getErrorMsg(mContext, code);
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// Only re-enables the button; no message is shown on a transport error.
				bt_bind_phone_getcode.setEnabled(true);
			}
		});
	}

	private void bindPhone(final String phoneCode) {
		String username;
		// Each value is taken from WFASPUtil first and falls back to WFAccountSaveUtils when
		// empty; the token follows the same rule.
		if (TextUtils.isEmpty(WFASPUtil.getUsername(mContext))) {
			username = WFAccountSaveUtils.getUsername(mContext);
		} else {
			username = WFASPUtil.getUsername(mContext);
		}
		String token;
		if (TextUtils.isEmpty(WFASPUtil.getToken(mContext))) {
			token = WFAccountSaveUtils.getToken(mContext);
		} else {
			token = WFASPUtil.getToken(mContext);
		}
		AcWfApiClient.bindPhone(username, token, phone_number, phoneCode, new AcWfGsonCallback() {
			@Override
			public void onResponse(AcWfResponseResult response, int id) {
				int code = response.result.a;
				if (code == 2000) {
					//存储手机号
					WFASPUtil.setEmail(mContext, phone_number);
					WFAccountSaveUtils.setEmail(mContext, phone_number);

					int phoneSuccess = AcWfResourceUtils.getStringId(mContext, "account_string_bind_phone_success");
					Toast.makeText(mContext, mContext.getString(phoneSuccess), Toast.LENGTH_SHORT).show();

					// The dialog is dismissed only on code 2000; every other code leaves it open
					// so the user can try again.
					dismiss();
					if (user_auth_status == 0 && user_auth_control > 0) {
						AccountWfCenter.getInstance().showBindIdCardTipDialog(user_auth_control, userResult);
					} else {
						if (userResult != null) {
							AccountWfCenter.getInstance().senduserCallback(userResult);
						}else{
							if(AcWfAccountManagementDialog.INSTANCE != null){
								AcWfAccountManagementDialog.INSTANCE.dismiss();
							}
						}

					}
				}else if(code == 2010 ||
                        code == 2020){

					// Codes 2010 and 2020 both show the account_string_phone_bound message instead
					// of the generic error text.
					Toast.makeText(mContext, mContext.getString(WFUniR.getStringId("account_string_phone_bound")), Toast.LENGTH_SHORT).show();

				} else {
					String errorMsg = AcWfApiClient.getErrorMsg(mContext, code);
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// Only logged; the progress dialog is still closed in onAfter.
				WFLogUtil.iT(TAG, "bindPhone onError:" + e.toString());
			}

			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				//显示ProgressDialog
				progressDialog.show();
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				progressDialog.dismiss();
			}
		});
	}

}
