/*
 * Runs the account registration dialog. On show it loads remembered accounts, sets up the password
 * toggle and asks the server for suggested credentials to prefill the form. Tapping register runs
 * local checks in registerAccount, then oneQuickRegister sends the username with an MD5 of the
 * password. When the server returns 2000, it saves session and credential data into both WFASPUtil
 * and WFAccountSaveUtils, builds userResult and starts the storage-permission flow. Every branch
 * of that flow ends in closed(), which passes userResult to AccountWfCenter.checkAuth. The
 * progressDialog created in show() is shown and dismissed by the request callbacks.
 */
package com.wf.sdk.account.view;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wf.sdk.WFSDK;
import com.wf.sdk.account.AccountWfCenter;
import com.wf.sdk.account.acbean.AcWfResponseResult;
import com.wf.sdk.account.iwfcallback.AcWfGsonCallback;
import com.wf.sdk.account.iwfcallback.AcWfUserResult;
import com.wf.sdk.account.iwfcallback.RegisterCallbackAdapter;
import com.wf.sdk.account.net.AcWfApiClient;
import com.wf.sdk.account.utils.AcWfAppUtil;
import com.wf.sdk.account.utils.AcWfMD5;
import com.wf.sdk.account.utils.AcWfResourceUtils;
import com.wf.sdk.dbevent.WFEventTool;
import com.wf.sdk.plug.WFAppEvents;
import com.wf.sdk.utils.WFDeviceUtil;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFAccountSaveUtils;
import com.wf.sdk.utils.fileutil.WFSPUtil;
import com.wf.sdk.utils.netutil.WFSubmitExtraDataUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 注册界面
 *
 */
public class AcWfRegisterDialog extends AcWfBaseDialog {
    private ImageView iv_register_hide_password, layout_back;
    private EditText etUsername, etPassword;
    private Button btnRegister;
    private TextView tv_register_title;
    private String TAG = AcWfRegisterDialog.class.getSimpleName();
    /**
     * Plain-text password from the last registerAccount call; oneQuickRegister sends only its MD5
     * but stores this value locally.
     */
    private String password;//密码
    /**
     * Stays null until a registration succeeds; the permission listener ignores results while it
     * is null, and closed() hands it to checkAuth.
     */
    private AcWfUserResult userResult;
    /**
     * Parallel to passwords: index i of users pairs with index i of passwords, and saveUser walks
     * both with one index, so they must always grow together.
     */
    private List<String> users = new ArrayList<>();
    private List<String> passwords = new ArrayList<>();
    /**
     * Preference key read with default true, so before any request the first-request branch is
     * taken; requestPermission sets it to false.
     */
    protected static final String isFirstRequestScreenshots = "isFirstRequestScreenshots";

    public AcWfRegisterDialog(Context context) {
        super(context);
        RegisterCallbackAdapter.getInstance().setRequestPermissionsResult(new RegisterCallbackAdapter.RequestPermissionsResult() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                WFLogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
                // A result that arrives before a successful registration is dropped, because
                // closed() would otherwise pass a null userResult to checkAuth.
                if (null == userResult) {
                    return;
                }
                // 22 is the request code passed in requestPermission, so only that request is
                // handled here.
                if (requestCode == 22) {
                    // On grant it toasts, saves the screenshot and closes; on denial it closes
                    // without saving. Registration finishes through closed() either way.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意读取
                        WFLogUtil.iT(TAG, "文件读取 已经获取对应权限");
                        Toast.makeText(mContext, mContext.getString(WFUniR.getStringId("account_string_screenshot_sucess")), Toast.LENGTH_SHORT).show();
                        saveCurrentImage();
                        closed();
                    } else {// 拒绝读取
                        WFLogUtil.iT(TAG, "文件读取 未获取到授权，弹出权限说明框");
                        closed();
                    }
                }
            }
        });
        WFSDK.getInstance().setActivityCallback(RegisterCallbackAdapter.getInstance());
    }

    protected void closed() {
        // Posted to the main looper with a 100 ms delay, so the dismissal and checkAuth always run
        // on the UI thread, whichever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                WFLogUtil.iT(TAG, "dismiss");
                // Also cancels the account login dialog if one exists, so no login screen stays
                // open behind the finished registration.
                if (AcWfAccountLoginDialog.INSTANCE != null) {
                    AcWfAccountLoginDialog.INSTANCE.cancel();
                }
                dismiss();
                AccountWfCenter.getInstance().checkAuth(userResult);
            }
        }, 100);
    }

    private void requestPermissionWrite() {
        // With permission already granted, the screenshot is saved and the dialog closes at once.
        // Otherwise a stored flag is needed because shouldShowRequestPermissionRationale returns
        // false both before the first request and after the user picks don't-ask-again.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            WFLogUtil.iT(TAG, "没有write权限");
            boolean isFirstRequestRead = WFSPUtil.getBoolean(mContext, isFirstRequestScreenshots, true);
            // First time: request directly, with no rationale check.
            if (isFirstRequestRead) {
                WFLogUtil.iT(TAG, "第一次，直接申请WRITE_EXTERNAL_STORAGE");
                requestPermission();
            } else {
                // Requires mContext to be an Activity, or the cast throws ClassCastException.
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                WFLogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                // True means the user denied once without don't-ask-again, so asking again is
                // allowed.
                if (shouldShowRequestPermissionRationale) {
                    WFLogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                    WFLogUtil.iT(TAG, "弹窗申请WRITE_EXTERNAL_STORAGE");
                    WFLogUtil.iT(TAG, "非第一次，弹窗申请WRITE_EXTERNAL_STORAGE");
                    requestPermission();
                } else {
                    // Don't-ask-again case: no prompt can appear, so registration completes
                    // without a screenshot.
                    WFLogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
                    closed();
                }
            }
        } else {
            WFLogUtil.iT(TAG, "有write权限");
            Toast.makeText(mContext, mContext.getString(WFUniR.getStringId("account_string_screenshot_sucess")), Toast.LENGTH_SHORT).show();
            saveCurrentImage();
            closed();
        }
    }

    private void requestPermission() {
        // The flag is cleared before asking, so every later call goes through the rationale
        // branch. The answer comes back via the constructor's listener with code 22.
        WFSPUtil.setBoolean(mContext, isFirstRequestScreenshots, false);
        ActivityCompat.requestPermissions(WFSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 22);
    }

    @Override
    protected int getLayoutId() {
        // Layout is looked up by resource name at runtime rather than through a generated R
        // constant.
        return AcWfResourceUtils.getLayoutId(mContext, "dialog_account_register");
    }

    @Override
    protected void initView() {
        // Reports the quick-register view event and records "enroll" as the last game state before
        // the views are bound.
        WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_QUICK_REGISTER);
        WFGameState.gameLastState  = "enroll";
        // All views are resolved by id name through AcWfResourceUtils, so each name must exist in
        // the dialog_account_register layout.
        etUsername = rootView.findViewById(AcWfResourceUtils.getId(mContext, "et_register_username"));
        etPassword = rootView.findViewById(AcWfResourceUtils.getId(mContext, "et_register_password"));
        layout_back = rootView.findViewById(AcWfResourceUtils.getId(mContext, "layout_back"));
        iv_register_hide_password = rootView.findViewById(AcWfResourceUtils.getId(mContext, "iv_register_hide_password"));
        btnRegister = rootView.findViewById(AcWfResourceUtils.getId(mContext, "bt_register_confirm"));
        tv_register_title = rootView.findViewById(AcWfResourceUtils.getId(mContext, "tv_register_title"));
        Typeface fonts = AccountWfCenter.getInstance().getFonts();
        // When no custom font is configured, the title keeps the layout's default typeface.
        if (fonts != null) {
            tv_register_title.setTypeface(fonts);
        }

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMainLogin();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });
    }

    private void backMainLogin() {
        WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_BACK_TO_LOGIN_VIEW);
        // Reuses the existing main login dialog if one is alive and builds one only when INSTANCE
        // is null, then dismisses this dialog.
        if (AcWfMainLoginDialog.INSTANCE == null) {
            new AcWfMainLoginDialog(mContext, true).show();
        } else {
            AcWfMainLoginDialog.INSTANCE.show();
        }
        dismiss();
    }

    //注册方法
    public void registerAccount() {
        //获取文本框上的用户名
        String username = etUsername.getText().toString();

        //用户名为空就提示空
        if (TextUtils.isEmpty(username)) {
            // The checks run in a fixed order and each failure toasts a message and returns. An
            // empty name must be caught first, or charAt(0) below would throw.
            int empty = AcWfResourceUtils.getStringId(mContext, "account_string_input_account");
            Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
            return;
        }

        //字符串的第一个字符是否是数字
        if (Character.isDigit(username.charAt(0))) {
            // Example: "1abc" is rejected here before checkRegisterAccount runs, so the digit
            // message takes priority over the general account hint.
            int isDigit = AcWfResourceUtils.getStringId(mContext, "account_string_input_account_nodigit_start");
            Toast.makeText(mContext, mContext.getString(isDigit), Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查账号是否正确
        if (!AcWfAppUtil.checkRegisterAccount(username)) {
            int account = AcWfResourceUtils.getStringId(mContext, "account_string_register_account_hint");
            Toast.makeText(mContext, mContext.getString(account), Toast.LENGTH_SHORT).show();
            return;
        }

        //获取密码
        password = etPassword.getText().toString();
        // The password is read only after the username passes, so a bad name never overwrites the
        // stored password field.
        if (TextUtils.isEmpty(password)) {
            int empty = AcWfResourceUtils.getStringId(mContext, "account_string_input_password");
            Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查密码是否正确
        if (!AcWfAppUtil.checkPassword(password)) {
            int incorrect = AcWfResourceUtils.getStringId(mContext, "account_string_register_password_hint");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        // The request goes out only when netWorkErrToast returns false. The password passed is the
        // plain text; it is hashed inside oneQuickRegister.
        if (!netWorkErrToast()) {
            oneQuickRegister(username, password);
        }
    }

    //显示隐藏密码
    public void hideOrShowPassword() {
        // Returns early if the toggle icon was not found, leaving the password field in its layout
        // state.
        if (null == iv_register_hide_password) {
            WFLogUtil.iT(TAG, "控件未初始化iv_register_hide_password:" + iv_register_hide_password);
            return;
        }
        // Each call resets to the "show" tag and icon, so the toggle state matches the field every
        // time the dialog opens.
        iv_register_hide_password.setTag("show");
        iv_register_hide_password.setImageResource(AcWfResourceUtils.getDrawableId(mContext, "account_show_password"));
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setTypeface(Typeface.SANS_SERIF);
        iv_register_hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) iv_register_hide_password.getTag();
                // The tag records the current state. "hide" switches to the bare password
                // variation and tags "show"; "show" switches to TYPE_CLASS_TEXT combined with the
                // password variation and tags "hide".
                if ("hide".equals(tag)) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_register_hide_password.setTag("show");
                    iv_register_hide_password.setImageResource(AcWfResourceUtils.getDrawableId(mContext, "account_show_password"));
                } else if ("show".equals(tag)) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_register_hide_password.setTag("hide");
                    iv_register_hide_password.setImageResource(AcWfResourceUtils.getDrawableId(mContext, "account_hide_password"));
                }
                // setInputType can replace the field's typeface, so SANS_SERIF is set again after
                // each switch.
                etPassword.setTypeface(Typeface.SANS_SERIF);
                // Moves the cursor back to the end, because changing the input type can reset its
                // position.
                etPassword.setSelection(etPassword.getText().length());
            }
        });
    }

    //获取最近登录过的用户列表
    private void getUserList() {
        String userList;
        // The WFASPUtil copy wins; WFAccountSaveUtils is read only when it is empty. An empty
        // result splits to one empty piece with no ':', so both lists stay empty.
        String aspUserList = WFASPUtil.getString(mContext, "account_user_list", "");
        if (TextUtils.isEmpty(aspUserList)) {
            userList = WFAccountSaveUtils.getString(mContext, "account_user_list", "");
        } else {
            userList = WFASPUtil.getString(mContext, "account_user_list", "");
        }

        // Entries look like "name:pwd;". Example: "a:b:1;c:2;" gives "a:b"/"1" and "c"/"2",
        // because lastIndexOf splits at the last colon; a name may contain ':' but a password may
        // not.
        String[] usernameAndPasswords = userList.split(";");
        int length = usernameAndPasswords.length;
        WFLogUtil.iT(TAG, "length:" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                boolean isSame = false;
                // When a username repeats, the first entry is kept. Because saveUser puts the
                // newest entry first, that is the latest password, and calling show() again adds
                // no duplicates.
                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isSame = true;
                        break;
                    }
                }

                if (!isSame) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }
        }
    }

    //存储用户名密码，以及最近登录过的用户列表
    private void saveUser(String username, String password) {
        StringBuilder sb = new StringBuilder();
        // The new entry goes first, followed by every remembered pair. Example: users [x],
        // passwords [p], saving (y,q) writes "y:q;x:p;". An older entry for the same name is not
        // removed, but getUserList keeps only the first one.
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                sb.append(users.get(i) + ":" + passwords.get(i) + ";");
            }
            String spString = username + ":" + password + ";";
            // Writes the same string to both stores, so getUserList's fallback sees the same data.
            WFASPUtil.setString(mContext, "account_user_list", spString + sb.toString());
            WFAccountSaveUtils.setString(mContext, "account_user_list", spString + sb.toString());
        } else {
            String spString = username + ":" + password + ";";
            WFASPUtil.setString(mContext, "account_user_list", spString);
            WFAccountSaveUtils.setString(mContext, "account_user_list", spString);
        }
    }

    //获取快速注册的账号密码
    private void getQuickRegisterInfo() {
        WFLogUtil.iT(TAG, "getQuickRegisterInfo :");

        // Sent from show() only when the network is available, after progressDialog is already
        // showing; onAfter dismisses it.
        AcWfApiClient.getQuickRegisterInfo(new AcWfGsonCallback() {
            @Override
            public void onResponse(AcWfResponseResult response, int id) {
                int code = response.result.a;
                // On 2000 the returned values fill the username and password fields, and the user
                // still has to tap register.
                if (code == 2000) {
                    etUsername.setText(response.user.a);
                    etPassword.setText(response.user.b);
                    WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_QUICK_REGISTER_SUC);
                } else {
                    WFSubmitExtraDataUtil.submitOrSaveData(null,WFEventTool.EventType.TYPE_QUICK_REGISTER_FAIL,null
                            , String.valueOf(code), "获取注册信息失败",null);
                    // For 3033 the toast shows the server's own message, and the dialog returns to
                    // main login after 500 ms. Any other code shows a generic failure string.
                    if (code == 3033) {
                        Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backMainLogin();
                            }
                        }, 500);
                    } else {
                        int fail = AcWfResourceUtils.getStringId(mContext, "account_string_get_info_fail");
                        Toast.makeText(mContext, mContext.getString(fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WFLogUtil.iT(TAG, "getQuickRegisterInfo onError:" + e.toString());
                // A network failure only toasts and logs an event. The fields stay editable, so
                // the user can still type credentials by hand.
                showNetWorkErrToast();
                WFSubmitExtraDataUtil.submitOrSaveData(null,WFEventTool.EventType.TYPE_QUICK_REGISTER_FAIL,null
                        , null,"网络异常",null);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    //快速注册请求
    private void oneQuickRegister(final String username, final String password) {
        WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_REGISTER);
        // Only the MD5 digest is sent; the plain password is kept for the local stores below.
        String passwordMD5 = AcWfMD5.md5(password);

        AcWfApiClient.oneQuickRegister(username, passwordMD5, new AcWfGsonCallback() {

            @Override
            public void onResponse(AcWfResponseResult response, int id) {
                int code = response.result.a;
                // Only code 2000 counts as success. Every other code is mapped to a message
                // through AcWfApiClient.getErrorMsg.
                if (code == 2000) {
                    WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_REGISTER_SUC);
                    WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_QUICK_LOGIN_SUCCESS);
                    WFASPUtil.setLoginUid(mContext, username);
                    WFASPUtil.setLoginToken(mContext, response.session.d);

                    // Marks the account type as GAME and clears is_switch, matching setLoginType
                    // below.
                    WFASPUtil.setAccountType(mContext, AccountWfCenter.LoginType.GAME.index);
                    WFASPUtil.setBoolean(mContext, "is_switch", false);

                    WFASPUtil.setUsername(mContext, username);
                    WFASPUtil.setPassword(mContext, password);

                    WFAccountSaveUtils.setUsername(mContext, username);
                    WFAccountSaveUtils.setPassword(mContext, password);

                    WFLogUtil.iT(TAG, "email:" + response.user.d);

                    // Uses the users/passwords lists loaded in show(), so this entry is put ahead
                    // of the earlier remembered accounts.
                    saveUser(username, password);//存储用户名密码到本地
                    WFSPUtil.setInt(mContext, "pay_user_realname_control", response.user.n);//是否实名支付
                    WFASPUtil.setUsername(mContext, username);
                    WFASPUtil.setEmail(mContext, response.user.d);

                    WFASPUtil.setToken(mContext, response.session.a);
                    WFASPUtil.setPassword(mContext, password);

                    WFAccountSaveUtils.setUsername(mContext, username);
                    WFAccountSaveUtils.setEmail(mContext, response.user.d);
                    WFAccountSaveUtils.setToken(mContext, response.session.a);

                    WFAccountSaveUtils.setPassword(mContext, password);

                    // code 0 here marks success for whatever checkAuth does with the result.
                    userResult = new AcWfUserResult();
                    userResult.code = 0;
                    userResult.username = username;
                    userResult.usernameToCp = response.user.a;
                    userResult.token = response.session.a;
                    userResult.sign = response.session.s;
                    userResult.time = response.session.b;

                    AccountWfCenter.getInstance().setLoginType(AccountWfCenter.LoginType.GAME.index);

                    WFAppEvents.getInstance().register(username);
                    WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_SDK_REGISTER_SUC);
                    WFASPUtil.setUserAuthStatus(mContext, String.valueOf(response.user.j));
                    WFASPUtil.setUserAuthControl(mContext, String.valueOf(response.user.k));

                    WFAccountSaveUtils.setUserAuthStatus(mContext, String.valueOf(response.user.j));
                    WFAccountSaveUtils.setUserAuthControl(mContext, String.valueOf(response.user.k));

                    // These auth fields are filled before requestPermissionWrite, because that
                    // call can reach closed() and pass userResult to checkAuth at once when
                    // permission is already granted.
                    userResult.user_auth_status = response.user.j;
                    userResult.user_auth_control = response.user.k;

                    // Starts the screenshot-permission flow; every branch ends in closed(), which
                    // completes login.
                    requestPermissionWrite();

                    Toast.makeText(mContext, mContext.getString(WFUniR.getStringId("account_string_register_sucess")), Toast.LENGTH_SHORT).show();
                } else {
                    WFSubmitExtraDataUtil.submitOrSaveData(null,WFEventTool.EventType.TYPE_REGISTER_FAIL,null
                            , String.valueOf(code), "注册失败",null);
                    String errorMsg = AcWfApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                WFLogUtil.iT(TAG, "oneQuickRegister onError:" + e.toString());
                WFSubmitExtraDataUtil.submitOrSaveData(null,WFEventTool.EventType.TYPE_REGISTER_FAIL,null
                        , null,"网络异常",null);
                showNetWorkErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The progress dialog is visible only while the request is in flight; onAfter
                // dismisses it on success and on error.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    //dialog的一些初始化信息
    @Override
    public void show() {
        // super.show() runs first; then the list load, the toggle reset and the progress dialog,
        // which must be created before getQuickRegisterInfo because its onAfter dismisses it.
        super.show();
        getUserList();//初始化用户列表
        hideOrShowPassword();//初始化是否隐藏密码
        WFSubmitExtraDataUtil.submitOrSaveData(WFEventTool.EventType.TYPE_QUICK_LOGIN);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getString(AcWfResourceUtils.getStringId(mContext, "account_string_loading")));
        // Without a network, no prefill is requested and no spinner is shown, so the fields start
        // empty.
        if (WFDeviceUtil.isNetWorkAvailable(mContext)) {
            progressDialog.show();
            getQuickRegisterInfo();//获取快速注册消息
        }
    }
}
