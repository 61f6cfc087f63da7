/*
 * Drives the account dialogs end to end under Robolectric against a MockWebServer, by clicking
 * through the hub, phone login, register and bind-phone screens. setUp points OL_HOST at the
 * server, installs a listener that records the login result, and runs initSDK with an empty plugin
 * list. The dispatcher records every request body by path and answers from the replies map, so a
 * test picks the server's answer by putting a path into replies before its click. Network work
 * finishes off the main thread, so await alternates sleeping and idling the main looper until a
 * toast, a dialog or the login callback appears.
 */
package com.wf.sdk.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.wf.sdk.WFSDK;
import com.wf.sdk.WFTestSupport;
import com.wf.sdk.account.iwfcallback.AcWfUserResult;
import com.wf.sdk.account.utils.AcWfMD5;
import com.wf.sdk.account.utils.AcWfResourceUtils;
import com.wf.sdk.account.view.*;
import com.wf.sdk.itfaces.WFISDKListener;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFPayResult;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFAccountSaveUtils;
import com.wf.sdk.view.WFTipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

// jobs 4-6: login hub, phone login, register, bind phone against a local server
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
	/**
	 * Default answer for any path with no entry in replies; the tests treat result code 2000 as
	 * success.
	 */
	static final String OK = "{\"result\":{\"a\":2000,\"b\":\"ok\"}}";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Concurrent maps because the dispatcher writes from the server's thread while the test thread
	 * reads.
	 */
	final Map<String, String> replies = new ConcurrentHashMap<>(), bodies = new ConcurrentHashMap<>();
	final MockWebServer server = new MockWebServer();
	WFLoginResult login;
	Activity activity;

	/**
	 * A successful login reply for user u1 with token tk1 and sign sg1. In these tests j=1, k=0
	 * reaches the game directly, while j=0 with k=1 or k=2 first raises the ID-card tip dialog.
	 */
	static String login(int j, int k) {
		return "{\"result\":{\"a\":2000},\"user\":{\"a\":\"u1\",\"b\":\"\",\"d\":\"\",\"j\":" + j + ",\"k\":" + k
				+ ",\"n\":0},\"session\":{\"a\":\"tk1\",\"b\":\"1700000000\",\"d\":\"lt1\",\"s\":\"sg1\"},\"rn\":0}";
	}

	/**
	 * An error reply with result code code and a top-level rn; code 2031 with rn 1 is what brings
	 * up the child tip.
	 */
	static String code(int code, int rn) {
		return "{\"result\":{\"a\":" + code + ",\"b\":\"no\"},\"rn\":" + rn + "}";
	}

	@Before
	public void setUp() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest r) {
				// The body is stored before the reply is chosen, so requests answered with 500 are
				// recorded too.
				bodies.put(r.getPath(), r.getBody().readUtf8());
				String reply = replies.get(r.getPath());
				// No entry gives OK, an empty entry gives HTTP 500 (the network-error path), and
				// anything else is sent as the body.
				return reply == null ? new MockResponse().setBody(OK)
						: reply.isEmpty() ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(reply);
			}
		});
		server.start();
		String host = server.url("/").toString();
		// a game with no plugin list: init goes straight to inGames; the game then calls login
		WFTestSupport.config("SDK_APPID=1001\nOL_HOST=" + host.substring(0, host.length() - 1), "");
		activity = WFTestSupport.activity();
		WFSDK.getInstance().setSDKListener(new WFISDKListener() {
			public void onResult(int code, String msg) {}
			public void onInitResult(WFInitResult r) {}
			public void onLoginResult(WFLoginResult r) { login = r; }
			public void onLogout() {}
			public void onPayResult(WFPayResult r) {}
		});
		WFSDK.getInstance().initSDK(activity);
		// Runs the init work posted to the main looper, so later clicks find the SDK already
		// initialised.
		idle(10);
	}

	@After
	public void tearDown() throws Exception {
		// Clearing singletons lets the next test's setUp build new ones pointing at its own
		// server.
		WFTestSupport.reset();
		server.shutdown();
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 300 rounds: about 3 s of real time plus 3 s of main-looper time, then the
		// assert fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue(done.getAsBoolean());
	}

	String s(String name) {
		return app.getString(AcWfResourceUtils.getStringId(app, name));
	}

	static <T extends Dialog> T dialog(Class<T> c) {
		// Searches newest first and skips dismissed dialogs, so a reopened dialog of the same
		// class is found rather than an old closed one; null if none is showing.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (c.isInstance(shown.get(i)) && shown.get(i).isShowing()) return c.cast(shown.get(i));
		}
		return null;
	}

	TextView view(Dialog d, String id) {
		return d.findViewById(AcWfResourceUtils.getId(app, id));
	}

	void click(Dialog d, String id) {
		d.findViewById(AcWfResourceUtils.getId(app, id)).performClick();
	}

	void type(Dialog d, String id, String text) {
		view(d, id).setText(text);
	}

	// toast shown after the click, once the server has answered
	void clickToast(Dialog d, String id, String toast) throws InterruptedException {
		// Clearing earlier toasts stops a repeated message from the previous step from satisfying
		// the wait at once.
		ShadowToast.reset();
		click(d, id);
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	AcWfPhoneLoginDialog openPhoneLogin() {
		// login shows the hub dialog, which the next line looks up and clicks.
		WFUser.getInstance().login();
		click(dialog(AcWfMainLoginDialog.class), "bt_main_login_phone");
		return dialog(AcWfPhoneLoginDialog.class);
	}

	@Test
	public void phoneLoginReachesGame() throws Exception {
		replies.put("/account/loginByPhone", login(1, 0));
		AcWfPhoneLoginDialog d = openPhoneLogin();
		type(d, "et_phone_login_number", "13800138000");
		click(d, "bt_phone_login_get_code");
		// A label starting with 59 shows the countdown began, which happens only after a
		// successful send-code reply.
		await(() -> view(d, "bt_phone_login_get_code").getText().toString().startsWith("59"));
		assertFalse(view(d, "bt_phone_login_get_code").isEnabled());
		assertTrue(bodies.get("/account/sendPhone").contains("\"phone\":\"13800138000\""));
		assertTrue(bodies.get("/account/sendPhone").contains("\"appId\":1001"));
		type(d, "et_phone_login_code", "1234");
		click(d, "bt_phone_login_confirm");
		await(() -> login != null);
		// One string checks user id, token, sign and time from login(1, 0) together.
		assertEquals("u1 tk1 sg1 1700000000", login.getUserId() + " " + login.getToken() + " " + login.getSign() + " " + login.getTime());
		assertEquals("u1", WFUser.getUserId());
		// A successful phone login saves the phone and token into both stores.
		assertEquals("13800138000", WFASPUtil.getPhone(app));
		assertEquals("tk1", WFAccountSaveUtils.getToken(app));
		assertFalse(d.isShowing());
	}

	@Test
	public void phoneLoginMinorLimitIdCardTipsAndErrors() throws Exception {
		AcWfPhoneLoginDialog d = openPhoneLogin();
		type(d, "et_phone_login_number", "13800138000");
		type(d, "et_phone_login_code", "1234");
		replies.put("/account/loginByPhone", code(2031, 1));
		click(d, "bt_phone_login_confirm");
		await(() -> dialog(WFTipsDialog.class) != null);
		assertEquals(s("account_string_child_tip_1"), view(dialog(WFTipsDialog.class), "wf_tips_message").getText().toString());
		click(dialog(WFTipsDialog.class), "wf_tips_confirm");
		replies.put("/account/loginByPhone", code(2002, 0));
		clickToast(d, "bt_phone_login_confirm", s("account_string_error_2002"));
		replies.put("/account/loginByPhone", code(4999, 0));
		// A code without its own string falls back to a generic message that includes the number.
		clickToast(d, "bt_phone_login_confirm", "请求失败（错误码：4999）");
		// An empty reply makes the dispatcher answer 500.
		replies.put("/account/loginByPhone", "");
		clickToast(d, "bt_phone_login_confirm", s("account_string_network_error"));
		// forced ID card (control 2): cancel goes back to the hub, no login
		replies.put("/account/loginByPhone", login(0, 2));
		click(d, "bt_phone_login_confirm");
		await(() -> dialog(WFTipsDialog.class) != null);
		assertEquals(s("account_string_idcard_force_tips"), view(dialog(WFTipsDialog.class), "wf_tips_message").getText().toString());
		click(dialog(WFTipsDialog.class), "wf_tips_cancel");
		assertNotNull(dialog(AcWfMainLoginDialog.class));
		assertNull(login);
		// control 1: confirm goes on to the game
		d = openPhoneLogin();
		type(d, "et_phone_login_number", "13800138000");
		type(d, "et_phone_login_code", "1234");
		replies.put("/account/loginByPhone", login(0, 1));
		click(d, "bt_phone_login_confirm");
		await(() -> dialog(WFTipsDialog.class) != null);
		click(dialog(WFTipsDialog.class), "wf_tips_confirm");
		assertEquals("u1", login.getUserId());
	}

	@Test
	public void phoneChecksToast() throws Exception {
		AcWfPhoneLoginDialog d = openPhoneLogin();
		// Checks run in order: empty number, number format, then a missing code; none of these
		// needs the server.
		clickToast(d, "bt_phone_login_get_code", s("account_string_input_phone_number"));
		// Eleven digits starting 12 are rejected here, and ten digits in the next step;
		// 13800138000 passes.
		type(d, "et_phone_login_number", "12800138000");
		clickToast(d, "bt_phone_login_get_code", s("account_string_phone_format_incorrect"));
		type(d, "et_phone_login_number", "1380013800");
		clickToast(d, "bt_phone_login_confirm", s("account_string_phone_format_incorrect"));
		type(d, "et_phone_login_number", "13800138000");
		clickToast(d, "bt_phone_login_confirm", s("account_string_input_verification_code"));
		replies.put("/account/sendPhone", code(2001, 0));
		clickToast(d, "bt_phone_login_get_code", s("account_string_error_2001"));
		// A refused send leaves the button enabled, with no countdown.
		assertTrue(view(d, "bt_phone_login_get_code").isEnabled());
		// With no active network the same click gives the network-error toast, and the button
		// again stays enabled.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		clickToast(d, "bt_phone_login_get_code", s("account_string_network_error"));
		assertTrue(view(d, "bt_phone_login_get_code").isEnabled());
	}

	AcWfRegisterDialog openRegister() throws InterruptedException {
		// This reply fills in the suggested username and password; the helper waits until the
		// username field shows it.
		replies.put("/account/quickRegisterInfo", "{\"result\":{\"a\":2000},\"user\":{\"a\":\"wfabc123\",\"b\":\"pw1234\"}}");
		WFUser.getInstance().login();
		click(dialog(AcWfMainLoginDialog.class), "bt_main_login_register");
		AcWfRegisterDialog r = dialog(AcWfRegisterDialog.class);
		await(() -> "wfabc123".equals(view(r, "et_register_username").getText().toString()));
		return r;
	}

	@Test
	public void registerFillsSavesAndLogsIn() throws Exception {
		replies.put("/account/register", login(1, 0));
		AcWfRegisterDialog r = openRegister();
		assertEquals("pw1234", view(r, "et_register_password").getText().toString());
		click(r, "bt_register_confirm");
		await(() -> bodies.containsKey("/account/register"));
		// The password is sent as its AcWfMD5 digest, not in plain text.
		assertTrue(bodies.get("/account/register").contains("\"password\":\"" + AcWfMD5.md5("pw1234") + "\""));
		// first register asks for the gallery permission; the game hands the answer to WFSDK
		await(() -> shadowOf(activity).getLastRequestedPermission() != null);
		assertEquals(22, shadowOf(activity).getLastRequestedPermission().requestCode);
		WFSDK.getInstance().onRequestPermissionsResult(22, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(s("account_string_screenshot_sucess"), ShadowToast.getTextOfLatestToast());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
		await(() -> login != null);
		assertEquals("u1", login.getUserId());
		// Saved accounts are kept as name:password; entries, written the same way to both stores.
		assertEquals("wfabc123:pw1234;", WFASPUtil.getString(app, "account_user_list", ""));
		assertEquals("wfabc123:pw1234;", WFAccountSaveUtils.getString(app, "account_user_list", ""));
		assertEquals("wfabc123", WFAccountSaveUtils.getUsername(app));
		assertFalse(r.isShowing());
	}

	@Test
	public void registerChecksAndErrors() throws Exception {
		AcWfRegisterDialog r = openRegister();
		// Each row holds a username, a password and the string name of the expected toast; every
		// row fails a local check, so no register request goes out.
		String[][] cases = {{"", "x", "account_string_input_account"}, {"1abcdef", "x", "account_string_input_account_nodigit_start"},
				{"ab", "x", "account_string_register_account_hint"}, {"abc-def", "x", "account_string_register_account_hint"},
				{"abcdef", "", "account_string_input_password"}, {"abcdef", "12345", "account_string_register_password_hint"},
				{"abcdef", "abc_123", "account_string_register_password_hint"}};
		for (String[] c : cases) {
			type(r, "et_register_username", c[0]);
			type(r, "et_register_password", c[1]);
			clickToast(r, "bt_register_confirm", s(c[2]));
		}
		assertFalse(bodies.containsKey("/account/register"));
		// abc123 passes the password check, and abcdef is still in the username field from the
		// last row.
		type(r, "et_register_password", "abc123");
		replies.put("/account/register", code(2004, 0));
		clickToast(r, "bt_register_confirm", s("account_string_error_2004"));
		assertTrue(r.isShowing());
		// back to the hub; registration closed: the server's message, then back to the hub
		click(r, "layout_back");
		// Code 3033 makes the dialog toast the server's own message and then close after a delay.
		replies.put("/account/quickRegisterInfo", "{\"result\":{\"a\":3033,\"b\":\"closed now\"}}");
		click(dialog(AcWfMainLoginDialog.class), "bt_main_login_register");
		AcWfRegisterDialog r2 = dialog(AcWfRegisterDialog.class);
		await(() -> "closed now".equals(ShadowToast.getTextOfLatestToast()));
		// 600 ms of looper time lets the delayed close run.
		idle(600);
		assertFalse(r2.isShowing());
		assertTrue(AcWfMainLoginDialog.INSTANCE.isShowing());
	}

	/**
	 * Builds the bind dialog directly with the given control value and a user whose usernameToCp
	 * and token are set, then fills in phone and code.
	 */
	AcWfBindPhoneDialog bindDialog(int control) {
		AcWfUserResult u = new AcWfUserResult();
		u.usernameToCp = "u9";
		u.token = "tk9";
		AcWfBindPhoneDialog b = new AcWfBindPhoneDialog(activity, control, 1, 0, u);
		b.show();
		type(b, "et_bind_phone_number", "13900139000");
		type(b, "et_bind_phone_code", "5678");
		return b;
	}

	@Test
	public void bindPhoneSavesAndLogsIn() throws Exception {
		// The username sent and shown comes from WFASPUtil, while the login callback carries the
		// user's usernameToCp u9.
		WFASPUtil.setUsername(app, "wfabc123");
		WFASPUtil.setToken(app, "tk9");
		AcWfBindPhoneDialog b = bindDialog(1);
		assertEquals("wfabc123", view(b, "tv_bind_phone_username").getText().toString());
		click(b, "bt_bind_phone_getcode");
		await(() -> view(b, "bt_bind_phone_getcode").getText().toString().startsWith("59"));
		clickToast(b, "bt_bind_phone_confirm", s("account_string_bind_phone_success"));
		for (String kv : new String[]{"\"username\":\"wfabc123\"", "\"token\":\"tk9\"", "\"code\":\"5678\"", "\"phone\":\"13900139000\""})
			assertTrue(kv, bodies.get("/account/bindPhone").contains(kv));
		// The bound phone is stored under the key email in both stores.
		assertEquals("13900139000", WFAccountSaveUtils.getString(app, "email", ""));
		assertEquals("13900139000", WFASPUtil.getString(app, "email", ""));
		assertEquals("u9", login.getUserId());
	}

	@Test
	public void bindPhoneBoundAndForcedClose() throws Exception {
		// only the file store has the account: bind falls back to it
		WFAccountSaveUtils.setUsername(app, "saved1");
		AcWfBindPhoneDialog b = bindDialog(2);
		// Code 2010 gives the phone-already-bound toast.
		replies.put("/account/bindPhone", code(2010, 0));
		clickToast(b, "bt_bind_phone_confirm", s("account_string_phone_bound"));
		assertTrue(bodies.get("/account/bindPhone").contains("\"username\":\"saved1\""));
		replies.put("/account/bindPhone", code(2003, 0));
		clickToast(b, "bt_bind_phone_confirm", s("account_string_error_2003"));
		// Going back with control 2 shows the bind tips; confirming closes the bind dialog and
		// returns to the hub without a login.
		click(b, "layout_back");
		assertEquals(s("account_string_bind_phone_tips"), view(dialog(WFTipsDialog.class), "wf_tips_message").getText().toString());
		click(dialog(WFTipsDialog.class), "wf_tips_confirm");
		assertFalse(b.isShowing());
		assertNotNull(dialog(AcWfMainLoginDialog.class));
		assertNull(login);
	}
}
