/*
 * Drives WFSDK end to end under Robolectric against a MockWebServer. It covers init with and
 * without plugin type 1, the update check and its dialogs, permission requests, logout, exit,
 * forwarded activity callbacks, the activities page and crash recording. The dispatcher stores
 * each request body by path in got and answers from replies, defaulting to a bare 2000 result.
 * HTTP calls run on real background threads, so tests poll with waitFor and idle the main looper,
 * which lets onPostExecute and dialog work run.
 */
package com.wf.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wf.sdk.account.act.WebActivity;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;
import com.wf.sdk.itfaces.WFISDKListener;
import com.wf.sdk.obj.*;
import com.wf.sdk.dbevent.WFEventDaoDbImpl;
import com.wf.sdk.plug.WFCrash;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFGameState;
import com.wf.sdk.utils.fileutil.WFCacheUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class WFSDKTest {
	private final MockWebServer server = new MockWebServer();
	/**
	 * got and replies are concurrent maps because the server's dispatcher thread writes and reads
	 * them while the test thread does too.
	 */
	private final Map<String, JSONObject> got = new ConcurrentHashMap<>();
	private final Map<String, String> replies = new ConcurrentHashMap<>();
	/**
	 * Only init, logout and exit are recorded; the other listener callbacks do nothing.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	private final WFISDKListener listener = new WFISDKListener() {
		public void onResult(int code, String msg) {}
		public void onInitResult(WFInitResult r) { calls.add("init"); }
		public void onLoginResult(WFLoginResult r) {}
		public void onLogout() { calls.add("logout"); }
		public void onPayResult(WFPayResult r) {}
	};
	private Activity activity;

	@After
	public void tearDown() throws Exception {
		WFTestSupport.reset();
		server.shutdown();
	}

	private static WFSDK sdk() {
		return WFSDK.getInstance();
	}

	private void start(String dev, String plugins) throws Exception {
		server.setDispatcher(new Dispatcher() {
			public MockResponse dispatch(RecordedRequest r) {
				try {
					// A body that isn't JSON, such as an empty one, is simply not recorded.
					got.put(r.getPath(), new JSONObject(r.getBody().readUtf8()));
				} catch (Exception ignored) {}
				// The default reply passes post()'s 2000 check but carries no update or activity
				// object, so the SDK carries on as if nothing were offered.
				return new MockResponse().setBody(replies.getOrDefault(r.getPath(), "{\"result\":{\"a\":2000}}"));
			}
		});
		server.start();
		// The trailing slash is stripped because the SDK appends paths that start with '/'. Extra
		// config lines and the plugin map come from the caller.
		WFTestSupport.config("SDK_APPID=7\nOL_HOST=" + server.url("").toString().replaceAll("/$", "") + "\n" + dev, plugins);
		activity = WFTestSupport.activity();
		sdk().setSDKListener(listener);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
		// posted callbacks run, and the final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void click(String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Finds the view by resource name in the com.wf.sdk package inside the most recently shown
		// dialog, then clicks it.
		d.findViewById(d.getContext().getResources().getIdentifier(button, "id", "com.wf.sdk")).performClick();
	}

	private int inits() {
		return Collections.frequency(calls, "init");
	}

	private PermissionsRequest asked() {
		return shadowOf(activity).getLastRequestedPermission();
	}

	private void reinit() {
		// release() makes the next initSDK count as a fresh init; the listener is set again before
		// initSDK.
		sdk().release();
		sdk().setSDKListener(listener);
		sdk().initSDK(activity);
	}

	// Agreement -> update check -> permissions -> OAID -> onInitResult
	@Test
	public void initWithUserModule() throws Exception {
		start("", "1=com.wf.sdk.account.AccountWfCenter");
		sdk().initSDK(activity);
		shadowOf(getMainLooper()).idle();
		// Confirming the agreement starts the update check. Its default reply has no update, so
		// the flow moves on to the permission request.
		click("wf_tips_confirm");
		waitFor(() -> asked() != null);
		JSONObject req = got.get("/sdk/checkUpdate");
		assertEquals(7, req.getInt("a"));
		// The request's a carries SDK_APPID 7, and without neetUpdateApp the body has no f.
		assertFalse(req.has("f"));
		assertEquals(0, inits());
		PermissionsRequest p = asked();
		assertTrue(Arrays.asList(p.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
		// An all-zero result array means every permission was granted, since PERMISSION_GRANTED is
		// 0.
		sdk().onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[p.requestedPermissions.length]);
		waitFor(() -> inits() == 1);
		// The OAID step ran before onInitResult, so something non-empty is cached.
		assertTrue(WFCacheUtil.oaidInit(activity));
	}

	// Init without plugin type 1; a second initSDK counts only after release
	@Test
	public void initWithoutUserModuleOncePerRelease() throws Exception {
		start("", "");
		sdk().initSDK(activity);
		shadowOf(getMainLooper()).idle();
		// A second initSDK before release must not report init again.
		sdk().initSDK(activity);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, inits());
		// Without plugin type 1 there is no agreement dialog and no permission request.
		assertNull(asked());
		reinit();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, inits());
		// Even across a release, no update check is sent without the user module.
		assertFalse(got.containsKey("/sdk/checkUpdate"));
	}

	// checkUpdate=1, or change_ck_account=1, skips the update check; checkUpdate=0 runs it
	@Test
	public void updateCheckSkippedByConfigOrAccountChange() throws Exception {
		// checkUpdate=1 skips the server call, so confirming the agreement leads straight to the
		// permission request.
		start("checkUpdate=1", "1=x");
		sdk().initSDK(activity);
		shadowOf(getMainLooper()).idle();
		click("wf_tips_confirm");
		waitFor(() -> asked() != null);
		PermissionsRequest first = asked();
		WFSPUtil.setInt(activity, "change_ck_account", 1);
		// The config now asks for the check, but change_ck_account=1 still skips it.
		WFTestSupport.config("checkUpdate=0\nOL_HOST=" + server.url("").toString().replaceAll("/$", ""), null);
		reinit();
		shadowOf(getMainLooper()).idle();
		// A new permission request shows the flow reached permissions again without any server
		// call.
		assertNotSame(first, asked());
		assertFalse(got.containsKey("/sdk/checkUpdate"));
		WFSPUtil.setInt(activity, "change_ck_account", 0);
		reinit();
		// With the flag cleared, the same config sends the check.
		waitFor(() -> got.containsKey("/sdk/checkUpdate"));
	}

	// ForceOpenPersion=1 asks even when the user module needs none
	@Test
	public void forceOpenPersionAsks() throws Exception {
		start("ForceOpenPersion=1", "");
		sdk().initSDK(activity);
		// Called directly with a null init result; the forced request still happens.
		sdk().initRequestPermisson(null);
		assertNotNull(asked());
	}

	// neetUpdateApp=1: the game APK check; forced can't be skipped, offered goes on when declined or confirmed
	@Test
	public void appUpdateForcedStaysOfferedDeclinedGoesOn() throws Exception {
		// update.a=2 makes the update forced; b is the download URL and c the dialog text.
		replies.put("/sdk/checkUpdate", "{\"result\":{\"a\":2000},\"update\":{\"a\":2,\"b\":\"http://dl/g.apk\",\"c\":\"new\"}}");
		start("neetUpdateApp=1", "");
		sdk().initSDK(activity);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog forced = ShadowDialog.getLatestDialog();
		// neetUpdateApp=1 adds f=1 to the request body.
		assertEquals(1, got.get("/sdk/checkUpdate").getInt("f"));
		click("wf_tips_cancel");
		// Cancel on a forced update shows the same dialog again.
		assertTrue(forced.isShowing());
		click("wf_tips_confirm");
		assertTrue(forced.isShowing());
		// Confirm opened the URL with ACTION_VIEW, and the dialog is still up.
		assertEquals("http://dl/g.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		// An optional update with no c, so the default tip text is shown.
		replies.put("/sdk/checkUpdate", "{\"result\":{\"a\":2000},\"update\":{\"a\":1,\"b\":\"http://dl/g.apk\"}}");
		reinit();
		// Waits for a new dialog instance, because the forced one stays the latest until the new
		// one shows.
		waitFor(() -> ShadowDialog.getLatestDialog() != forced);
		Dialog offered = ShadowDialog.getLatestDialog();
		// Init waits for the user's answer to the optional prompt.
		assertEquals(0, inits());
		click("wf_tips_cancel");
		// Declining goes on within the click itself, so init is already reported without waiting.
		assertEquals(1, inits());
		reinit();
		waitFor(() -> ShadowDialog.getLatestDialog() != offered);
		click("wf_tips_confirm");
		assertEquals("http://dl/g.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(2, inits());
	}

	@Test
	public void h5InitAsksPermissions() throws Exception {
		start("", "");
		// h5InitSDK requests permissions at once and reports no init before they are answered.
		sdk().h5InitSDK(activity);
		assertNotNull(asked());
		assertEquals(0, inits());
	}

	@Test
	public void logoutTellsListenerAndClearsRole() throws Exception {
		start("", "");
		WFUser.getInstance().setExtraData(new WFUserRoleInfo());
		sdk().onLogout();
		assertEquals(Arrays.asList("logout"), calls);
		// onLogout also clears WFUser's stored role.
		assertNull(WFUser.getInstance().getExtraData());
	}

	// Cancel stays, confirm tells the listener
	@Test
	public void exitAsksThenTellsListener() throws Exception {
		start("", "");
		sdk().initSDK(activity);
		// Each exitGame shows its own confirmation. Cancel drops that attempt's callback, and
		// confirm runs it once.
		sdk().exitGame(() -> calls.add("exit"));
		click("wf_tips_cancel");
		sdk().exitGame(() -> calls.add("exit"));
		click("wf_tips_confirm");
		assertEquals(1, Collections.frequency(calls, "exit"));
	}

	@Test
	public void activityCallsForwardedUntilDestroy() throws Exception {
		start("", "");
		List<String> seen = new ArrayList<>();
		sdk().setActivityCallback(new WFActivityCallbackAdapter() {
			public void onActivityResult(int rq, int rs, Intent d) { seen.add("result"); }
			public void onBackPressed() { seen.add("back"); }
			public void onCreate() { seen.add("create"); }
			public void onStart() { seen.add("start"); }
			public void onPause() { seen.add("pause"); }
			public void onResume() { seen.add("resume"); }
			public void onNewIntent(Intent i) { seen.add("intent"); }
			public void onStop() { seen.add("stop"); }
			public void onDestroy() { seen.add("destroy"); }
			public void onRestart() { seen.add("restart"); }
			public void onConfigurationChanged(android.content.res.Configuration c) { seen.add("config"); }
			public void onRequestPermissionsResult(int c, String[] p, int[] g) { seen.add("perm"); }
		});
		sdk().setPayListActivityCallbacks(new WFActivityCallbackAdapter() {
			public void onResume() { seen.add("payResume"); }
			public void onStop() { seen.add("payStop"); }
		});
		// Every forwarded lifecycle call must reach the adapter in call order; the pay-list calls
		// go to the second adapter.
		sdk().onActivityResult(1, 2, null); sdk().onBackPressed(); sdk().onCreate(); sdk().onStart();
		sdk().onPause(); sdk().onResume(); sdk().onNewIntent(null); sdk().onStop(); sdk().onRestart();
		sdk().onConfigurationChanged(null); sdk().onRequestPermissionsResult(1, null, null);
		sdk().payListResume(); sdk().payListStop(); sdk().onDestroy();
		// After onDestroy the extra onResume is not forwarded, and this onLogout reaches no
		// listener, so calls stays empty.
		sdk().onResume(); sdk().onLogout();
		assertEquals("[result, back, create, start, pause, resume, intent, stop, restart, config, perm, "
				+ "payResume, payStop, destroy]", seen.toString());
		assertTrue(calls.isEmpty());
	}

	// Both forms reach the server; an offered page opens in WebActivity
	@Test
	public void activitiesListOpensOfferedPage() throws Exception {
		start("", "");
		sdk().initSDK(activity);
		// The long form sends the account in e, the login flag 1 in f, and the role, server and
		// area in g, h and i.
		sdk().initActivitiesList(true, "acc", "r1", "s1", "north");
		waitFor(() -> got.containsKey("/sdk/activities"));
		JSONObject body = got.get("/sdk/activities");
		assertEquals("acc 1 r1 s1 north", body.get("e") + " " + body.get("f") + " " + body.get("g") + " "
				+ body.get("h") + " " + body.get("i"));
		replies.put("/sdk/activities", "{\"result\":{\"a\":2000},\"activity\":{\"a\":\"http://act/page\"}}");
		got.clear();
		// Short form: f is 0, and g is absent because the null role id is never put.
		sdk().initActivitiesList(false, "acc");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(0, got.get("/sdk/activities").getInt("f"));
		assertFalse(got.get("/sdk/activities").has("g"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNull(shadowOf(activity).getNextStartedActivity());// 没有活动时不打开
		// Building WebActivity from the captured intent checks that it loads the url extra into
		// the WebView that is the content view's first child.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://act/page", shadowOf(view).getLastLoadedUrl());
	}

	// crash: recorded with its top frame and the last action, then handed on to the previous handler
	@Test
	public void crashRecordedThenHandedOn() throws Exception {
		start("", "");
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		// This recording handler becomes the previous handler that WFCrash.init hands crashes on
		// to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		WFCrash.getInstance().init();
		// The last action, 9, must land in e1 of the crash event.
		WFGameState.gameLastAction = 9;
		Throwable boom = new IllegalStateException("boom");
		try {
			// Calls the installed handler directly instead of throwing, so the test thread
			// survives. The finally block restores the original handler even if the call fails.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		List<WFEventBean> rows = WFEventDaoDbImpl.getInstance(activity).getEvents(100);
		// The newest stored row is the crash event.
		JSONObject e = new JSONObject(rows.get(rows.size() - 1).event_data);
		// e4 holds the exception class, e2 and e7 the class and method of the top stack frame, e1
		// the last action, and d2 is 2 for a crash.
		assertEquals("java.lang.IllegalStateException " + getClass().getName() + " crashRecordedThenHandedOn 9 2",
				e.get("e4") + " " + e.get("e2") + " " + e.get("e7") + " " + e.get("e1") + " " + e.get("d2"));
		assertSame(boom, handedOn.get(0));
	}
}
