package com.wf.sdk.plug;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;

import com.wf.sdk.WFSDK;
import com.wf.sdk.WFTestSupport;
import com.wf.sdk.dbevent.WFEventDaoDbImpl;
import com.wf.sdk.itfaces.*;
import com.wf.sdk.obj.*;
import com.wf.sdk.view.TePayDialog;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WFPayShareTest {
	private final StringBuilder heard = new StringBuilder();
	private Activity activity;

	public static class PayPlugin implements WFIPay {
		static WFPayParams paid;
		public PayPlugin(Activity activity) {}
		public void pay(WFPayParams data) { paid = data; }
	}

	public static class SharePlugin implements WFIShare {
		static WFShareParams shared;
		public SharePlugin(Activity activity) {}
		public void share(Activity activity, WFShareParams params, WFShare.ShareCallback callback) { shared = params; }
	}

	@After
	public void tearDown() {
		PayPlugin.paid = null;
		SharePlugin.shared = null;
		WFTestSupport.reset();
	}

	private void start(String dev, String plugins) {
		WFTestSupport.config(dev, plugins);
		WFSDK.getInstance().setSDKListener(new WFISDKListener() {
			public void onResult(int code, String msg) { heard.append(code).append(' '); }
			public void onInitResult(WFInitResult result) {}
			public void onLoginResult(WFLoginResult result) {}
			public void onLogout() {}
			public void onPayResult(WFPayResult result) {
				heard.append(result.getProductID()).append('/').append(result.getProductName()).append(' ');
			}
		});
		activity = WFTestSupport.activity();
		WFSDK.getInstance().initSDK(activity);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WFPayParams order(String id) {
		WFPayParams p = new WFPayParams();
		p.setWfProductId(id);
		p.setCpPrice(600);
		p.setCpProductName("gem");
		return p;
	}

	// pays order id, answers the dialog shown with the given button, checks the pay params are cleared
	private AlertDialog payAndClick(String id, int button) {
		WFPay.getInstance().pay(order(id));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		assertNull(WFPay.getInstance().getPayParams());
		return dialog;
	}

	// No pay plugin: the simulated dialog's success and failure buttons reach the listener
	@Test
	public void payWithoutPluginAnswersThroughSimulatedDialog() {
		start("", "");
		payAndClick("p1", AlertDialog.BUTTON_NEGATIVE);
		payAndClick("p2", AlertDialog.BUTTON_POSITIVE);
		assertEquals("p1/gem 11 ", heard.toString());
	}

	@Test
	public void payInDebugModeAnswersThroughTestDialog() {
		start("CPDebug=1", "2=" + PayPlugin.class.getName());
		assertTrue(payAndClick("d1", AlertDialog.BUTTON_POSITIVE) instanceof TePayDialog);
		payAndClick("d2", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("d1/gem 11 ", heard.toString());
		assertNull(PayPlugin.paid);
	}

	// a listed pay plugin gets each order after event 400 is recorded
	@Test
	public void payWithPluginRecordsEventAndCallsPlugin() throws Exception {
		start("", "2=" + PayPlugin.class.getName());
		WFPay.getInstance().pay(order("p3"));
		WFPay.getInstance().pay(order("p4")); // a second order before the first one runs keeps its own params
		idle();
		assertEquals("p4", PayPlugin.paid.getWfProductId());
		List<WFEventBean> rows = WFEventDaoDbImpl.getInstance(activity).getEvents(100);
		JSONObject first = new JSONObject(rows.get(rows.size() - 2).event_data);
		assertEquals("400 141 p3 600", first.get("e1") + " " + first.get("b8") + " " + first.get("e6") + " " + first.get("d14"));
	}

	// No share plugin: simulated success; a second tap within the interval is ignored
	@Test
	public void shareWithoutPluginSucceedsAndIgnoresDoubleClick() {
		start("", "");
		WFShare.getInstance().share(activity, new WFShareParams(), callback("a "));
		WFShare.getInstance().share(activity, new WFShareParams(), callback("b "));
		assertEquals("a ok ", heard.toString());
	}

	// a listed share plugin gets the call; the plugin's results reach the latest callback only
	@Test
	public void sharePluginResultsReachLatestCallback() {
		start("supportShare=1", "4=" + SharePlugin.class.getName());
		WFShare.getInstance().init();
		WFShareParams params = new WFShareParams();
		WFShare.getInstance().share(activity, params, callback("first "));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		WFShare.getInstance().share(activity, params, callback("latest "));
		WFShare.getInstance().onShareSuccess();
		WFShare.getInstance().onShareFail();
		assertSame(params, SharePlugin.shared);
		assertEquals("latest ok latest cancel ", heard.toString());
		assertEquals(1, WFShare.getInstance().supportShare());
	}

	private WFShare.ShareCallback callback(final String name) {
		return new WFShare.ShareCallback() {
			public void onSuccess() { heard.append(name).append("ok "); }
			public void onCancel() { heard.append(name).append("cancel "); }
		};
	}
}
