/*
 * Presents a phone-number login form where the user requests a verification code and then logs in
 * with it. The get-code button validates the number, stores it in phone_number and calls
 * sendPhone. A successful send starts a once-per-second countdown on the dialog's Handler, which
 * keeps that button disabled until the count reaches zero. The confirm button validates both
 * fields and calls phoneLogin. Its response shows a child-restriction tip, saves the phone and
 * login type and hands the response to AccountWfCenter, or shows an error toast. Most steps also
 * report an event through WFSubmitExtraDataUtil.
 */
package com.wf.sdk.account.view;

import android.content.Context;
import android.graphics.Typeface;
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
import com.wf.sdk.account.net.AcWfApiClient;
import com.wf.sdk.account.utils.AcWfAppUtil;
import com.wf.sdk.account.utils.AcWfResourceUtils;
import com.wf.sdk.account.utils.ViewUtil;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;

import okhttp3.Call;

public class AcWfPhoneLoginDialog extends AcWfBaseDialog {
    protected static final String TAG = AcWfPhoneLoginDialog.class.getSimpleName();
    private ImageView layout_back;
    private Button bt_phone_login_get_code;
    private Button bt_phone_login_confirm;
    private EditText et_phone_login_number;
    private EditText et_phone_login_code;
    private TextView tv_phone_login_title;
    /**
     * Seconds left in the resend countdown; timeRunnable decrements it before showing it, and
     * resets it to 60 when it reaches zero.
     */
    private int time = 60;
    /**
     * Created when the dialog is constructed, so the countdown runnable runs on the looper of the
     * thread that built the dialog.
     */
    private Handler handler = new Handler();
    /**
     * Written by the get-code click handler just before sendPhone reads it; the confirm path
     * rereads the text field instead of using this value.
     */
    private String phone_number;

    public AcWfPhoneLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AcWfResourceUtils.getLayoutId(mContext, "dialog_account_phone_login");
    }

    @Override
    protected void initView() {

        // Views are resolved from string names through AcWfResourceUtils rather than generated id
        // constants, so these names must match the layout.
        layout_back = rootView.findViewById(AcWfResourceUtils.getId(mContext, "layout_back"));
        et_phone_login_number = rootView.findViewById(AcWfResourceUtils.getId(mContext, "et_phone_login_number"));
        et_phone_login_code = rootView.findViewById(AcWfResourceUtils.getId(mContext, "et_phone_login_code"));
        bt_phone_login_get_code = rootView.findViewById(AcWfResourceUtils.getId(mContext, "bt_phone_login_get_code"));
        bt_phone_login_confirm = rootView.findViewById(AcWfResourceUtils.getId(mContext, "bt_phone_login_confirm"));

        tv_phone_login_title = rootView.findViewById(AcWfResourceUtils.getId(mContext, "tv_phone_login_title"));
        Typeface fonts = AccountWfCenter.getInstance().getFonts();
        if (fonts != null) {
            tv_phone_login_title.setTypeface(fonts);
        }
        // Prefills the number saved by a previous successful phone login (see WFASPUtil.setPhone
        // in phoneLogin).
        String phone = WFASPUtil.getPhone(mContext);
        et_phone_login_number.setText(phone);

        layout_back.setOnClickListener((v) -> {
            //上报保存数据
            WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_BACK_TO_LOGIN_VIEW);

            // Reuses the existing main login dialog when one is registered, otherwise builds a new
            // one, then closes this dialog.
            if (AcWfMainLoginDialog.INSTANCE == null) {
                new AcWfMainLoginDialog(mContext, true).show();
            } else {
                AcWfMainLoginDialog.INSTANCE.show();
            }
            this.dismiss();
        });
        bt_phone_login_get_code.setOnClickListener((view) -> {
            // Disabled before validation so repeated taps cannot send twice; each early return
            // below re-enables it.
            bt_phone_login_get_code.setEnabled(false);
            phone_number = et_phone_login_number.getText().toString();
            if (!checkPhone(phone_number)) {
                bt_phone_login_get_code.setEnabled(true);
                return;
            }
            if (netWorkErrToast()) {
                bt_phone_login_get_code.setEnabled(true);
                return;
            }
            WFLogUtil.iT(TAG, "获取验证码:" + phone_number);
            // On success the button stays disabled here; the countdown is what re-enables it.
            sendPhone();
        });
        // Disabled while a login request is pending, so a second tap sends no second request.
        bt_phone_login_confirm.setOnClickListener((v) -> {
            String number = et_phone_login_number.getText().toString();
            String code = et_phone_login_code.getText().toString();
            // Unlike the get-code path, the confirm button is only disabled after every check
            // passes, so failed checks need no re-enable.
            if (!checkPhone(number)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                int stringId = AcWfResourceUtils.getStringId(mContext, "account_string_input_verification_code");
                Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
                return;
            }
            if (netWorkErrToast()) {
                return;
            }
            bt_phone_login_confirm.setEnabled(false);
            phoneLogin(number, code);

        });


    }

    @Override
    public void show() {
        super.show();
        // Reports the view event on every show, including when the dialog is shown again after
        // being hidden.
        WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_PHONE_LOGIN);
    }

    private void phoneLogin(String number, String code) {
        WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_PHONE_LOGIN_CLICK);
        // The confirm button disabled by the click handler is re-enabled in onAfter below.
        AcWfApiClient.LoginByPhone(number, code, new AcWfGsonCallback() {
            @Override
            public void onResponse(AcWfResponseResult response, int id) {
                // The status code picks the branch, and rn is passed through unchanged to the
                // child tip.
                int code = response.result.a;
                int limitCode = response.rn;

                // Code 2031 shows the tip only: nothing is saved and the dialog stays open.
                if (code == 2031) {
                    //限制未成年人登录
                    ViewUtil.showChildTip(mContext, limitCode, null);
                } else if (code == 2000) {

                    WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_PHONE_LOGIN_SUCCESS);
                    AccountWfCenter.getInstance().setLoginType(AccountWfCenter.LoginType.PHONE.index);
                    //保存  用户是否开启实名认证
                    WFSPUtil.setInt(mContext,"pay_user_realname_control", response.user.n);
                    WFASPUtil.setPhone(mContext, number);
                    WFASPUtil.setAccountType(mContext, AccountWfCenter.LoginType.PHONE.index);
                    // The dialog is dismissed before the response is handed to AccountWfCenter,
                    // after the phone and account type are stored.
                    dismiss();
                    AccountWfCenter.getInstance().resolverResponse(mContext, response);
                } else {
                    // The same message is sent with the event (code as a string) and shown in the
                    // toast.
                    String errorMsg = AcWfApiClient.getErrorMsg(mContext, code);
                    WFSubmitExtraDataUtil.submitOrSaveData(null, WFEventTool.EventType.TYPE_LOGIN_FAIL,
                            null, code + "", errorMsg, null);

                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WFLogUtil.iT(TAG, "login onError:" + e.toString());
                // Only a toast here; the confirm button comes back through onAfter.
                showNetWorkErrToast();
            }

            @Override
            public void onAfter(int id) {
                bt_phone_login_confirm.setEnabled(true);
            }

        });
    }


    /**
     * The empty check runs first, so an empty field gets the enter-number message rather than the
     * format message; exactly one toast is shown per failure.
     */
    private boolean checkPhone(String phone_number) {
        if (TextUtils.isEmpty(phone_number)) {
            int stringId = AcWfResourceUtils.getStringId(mContext, "account_string_input_phone_number");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AcWfAppUtil.checkPhone(phone_number)) {
            int stringId = AcWfResourceUtils.getStringId(mContext, "account_string_phone_format_incorrect");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendPhone() {
        WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_PHONE_LOGIN_GET_CODE);
        AcWfApiClient.sendPhone(phone_number, new AcWfGsonCallback() {
            @Override
            public void onResponse(AcWfResponseResult response, int id) {
                int code = response.result.a;
                // Only 2000 starts the countdown; any other code re-enables the button and shows
                // the mapped error text.
                if (code == 2000) {
                    WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_PHONE_LOGIN_GET_CODE_SUCCESS);
                    // post rather than postDelayed, so the first tick runs at once and shows 59
                    // immediately.
                    handler.post(timeRunnable);
                } else {
                    bt_phone_login_get_code.setEnabled(true);

                    String errorMsg = AcWfApiClient.getErrorMsg(mContext, code);

                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Re-enables the button without a toast, unlike the login error path.
                bt_phone_login_get_code.setEnabled(true);
            }

        });
    }

    /**
     * Trace from time = 60: the first run shows 59, then one run per second shows 58 down to 1.
     * The sixtieth run brings time to 0, restores the original label and enables the button about
     * 59 seconds after the code was sent.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            time--;
            if (time == 0) {
                // Reset here so the next successful send starts again from 60.
                time = 60;
                int stringId = AcWfResourceUtils.getStringId(mContext, "account_string_get_verification_code");
                bt_phone_login_get_code.setText(mContext.getString(stringId));
                bt_phone_login_get_code.setEnabled(true);
            } else {
                int stringId = AcWfResourceUtils.getStringId(mContext, "account_string_get_code_again");
                // The localized format string receives the remaining seconds as its argument.
                bt_phone_login_get_code.setText(String.format(mContext.getString(stringId), time));
                bt_phone_login_get_code.setEnabled(false);
                // Reschedules itself only in this branch, so the chain stops once time reaches
                // zero.
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };
}
