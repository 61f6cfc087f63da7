/*
 * Checks the user-center and customer-service WebView dialogs under Robolectric: the URL each
 * loads from config, stored user data and role data, how links and file requests from the page are
 * handled, and the JavaScript bridge. show opens a dialog and idles the main looper so the load is
 * recorded. pick plays the page's file-chooser request, checks that the SDK started an activity
 * for result with code 10000, and answers through WFSDK.onActivityResult. What the page then
 * receives ends up in picked.
 */
package com.wf.sdk.account.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.wf.sdk.R;
import com.wf.sdk.WFApplication;
import com.wf.sdk.WFSDK;
import com.wf.sdk.WFTestSupport;
import com.wf.sdk.account.act.WebActivity;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.WFCameraImageUtil;
import com.wf.sdk.utils.fileutil.WFASPUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** Jobs 7 (user center) and 8 (customer service), then their URL branches. */
@RunWith(RobolectricTestRunner.class)
public class AcWfWebDialogsTest {
	private static final String CONF = "SDK_APPID=1001\nSDK_SUB_APPID=2\nSDK_CHANNELID=10\n";
	/**
	 * A one-slot holder so the chooser callback lambda can record the Uri array it got; null means
	 * the page was answered with no file.
	 */
	private final Uri[][] picked = new Uri[1][];

	@After
	public void tearDown() {
		WFTestSupport.reset();
	}

	@Test
	public void userCenterLoadsPlayerPageAndAnswersIt() {
		Activity a = WFTestSupport.activity();
		WFSPUtil.setString(a.getApplication(), "wf_user_id", "u 9");
		WFASPUtil.setToken(a, "t/1");
		AcWfUserCenterDialog d = new AcWfUserCenterDialog(a, "138 0000", "bind/phone");
		WebView wv = show(d, R.id.wb_account_center_main);
		// With no config call, host and ids are whatever the test assets give; query values are
		// form-encoded, so "u 9" becomes u+9 and "t/1" becomes t%2F1.
		assertEquals("http://127.0.0.1:1/center/h5/index.html#/?appId=1001&subAppId=2&channelId=10&userId=u+9"
				+ "&language=en-US&platformId=2&token=t%2F1&sid=" + WFApplication.sessionId
				+ "&phone=138+0000&route=bind%2Fphone", shadowOf(wv).getLastLoadedUrl());

		String link = "http://127.0.0.1:1/news?act=1";
		// true means the WebView does not load the link itself; a WebActivity is started with it
		// in the url extra instead.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(link, web.getStringExtra("url"));

		Uri pic = Uri.parse("content://media/external/images/media/7");
		pick(a, wv, pic);
		assertArrayEquals(new Uri[]{pic}, picked[0]);

		// The bridge is registered as accountCenter; its calls are posted, so the looper is idled
		// before checking.
		AcWfUserCenterDialog.AndroidToJs js = (AcWfUserCenterDialog.AndroidToJs) shadowOf(wv).getJavascriptInterface("accountCenter");
		js.closeCenter();
		idle();
		assertFalse(d.isShowing());
		d.show();
		// openCenter("phone") closes the center and shows a bind-phone dialog in its place.
		js.openCenter("phone");
		idle();
		assertFalse(d.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AcWfBindPhoneDialog);
	}

	@Test
	public void customerServiceLoadsPlayerPageAndSendsScaledPick() throws Exception {
		WFTestSupport.config(CONF + "OL_HOST=http://127.0.0.1:1\nshowAccountCenter=1\n", null);
		Activity a = WFTestSupport.activity();
		WFSPUtil.setString(a.getApplication(), "wf_user_id", "u9");
		AcWfCustomerServiceDialog d = new AcWfCustomerServiceDialog(a);
		WebView wv = show(d, R.id.wv_service);
		// Customer service names the sub id appChildId and sends empty roleId and serverId when no
		// role is set.
		assertEquals("http://127.0.0.1:1/kf/index.html#/?appId=1001&appChildId=2&channelId=10&userId=u9"
				+ "&roleId=&serverId=&language=en-US", shadowOf(wv).getLastLoadedUrl());

		File f = new File(a.getCacheDir(), "pick.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Random pixels at quality 100 barely compress, so the file exceeds 80 KB and the SDK
			// has to scale it.
			noise(300).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		assertTrue(f.length() > 80 * 1024);
		pick(a, wv, Uri.fromFile(f));
		// the page gets the gallery copy of the scaled picture
		assertEquals("media", picked[0][0].getAuthority());
		// a picked file that can't be read: no throw, the page's request is answered with no file
		pick(a, wv, Uri.fromFile(new File(a.getCacheDir(), "gone.jpg")));
		assertNull(picked[0]);
		// a readable file that is no picture (BitmapFactory gives null, as on a device): no throw, no file
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File text = new File(a.getCacheDir(), "note.txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not a picture".getBytes());
		}
		pick(a, wv, Uri.fromFile(text));
		assertNull(picked[0]);

		d.findViewById(R.id.layout_back).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void urlsFollowRoleDataAndHost() {
		WFTestSupport.config(CONF + "OL_HOST=http://api.wf-test.com\nshowAccountCenter=1\n", null);
		Activity a = WFTestSupport.activity();
		WFUserRoleInfo role = new WFUserRoleInfo();
		role.setRoleID("r 1");
		role.setServerID(5);
		WFUser.getInstance().setExtraData(role);
		String center = url(new AcWfUserCenterDialog(a, null, null), R.id.wb_account_center_main);
		assertTrue(center, center.startsWith("https://userx.wf-test.com/h5/index.html#/?appId=1001&"));
		assertTrue(center, center.endsWith("&serverId=5&roleId=r+1"));
		// Customer service puts the role id in unencoded, so the space in "r 1" stays.
		assertTrue(url(new AcWfCustomerServiceDialog(a), R.id.wv_service).contains("&roleId=r 1&serverId=5&"));
		role.setServerID(0); // no server yet: the user center leaves it out
		assertFalse(url(new AcWfUserCenterDialog(a, null, null), R.id.wb_account_center_main).contains("serverId"));

		WFTestSupport.config(CONF + "OL_HOST=http://api.wf-test.com\n", null);
		// Without showAccountCenter, customer service loads a fixed page on the dl host named by
		// appId and subAppId; an http OL_HOST keeps http, and one with no scheme gets https.
		assertEquals("http://dl.wf-test.com/kefu/index_1001_2.html", url(new AcWfCustomerServiceDialog(a), R.id.wv_service));
		WFTestSupport.config(CONF + "OL_HOST=api.wf-test.com\n", null);
		assertEquals("https://dl.wf-test.com/kefu/index_1001_2.html", url(new AcWfCustomerServiceDialog(a), R.id.wv_service));
	}

	@Test
	public void pickedImageRules() {
		Bitmap big = noise(300);
		// Shrinks until the JPEG at quality 100 fits in 80 KB; a bitmap already under the limit
		// comes back as the same object.
		Bitmap small = WFCameraImageUtil.zoomBitmap(big, 80);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		small.compress(Bitmap.CompressFormat.JPEG, 100, out);
		assertTrue(small.getWidth() < 300 && out.size() <= 80 * 1024);
		assertSame(small, WFCameraImageUtil.zoomBitmap(small, 80));
		// a Uri that no provider answers has no path
		assertNull(WFCameraImageUtil.getPath(WFTestSupport.activity(), Uri.parse("content://media/external/images/media/7")));
	}

	private WebView show(AcWfBaseDialog d, int id) {
		d.show();
		idle();
		return d.findViewById(id);
	}

	private String url(AcWfBaseDialog d, int id) {
		return shadowOf(show(d, id)).getLastLoadedUrl();
	}

	private void pick(Activity a, WebView wv, Uri uri) {
		// The chooser params are null; only the callback matters, since it stores what the page is
		// given.
		shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> picked[0] = v, null);
		assertEquals(10000, shadowOf(a).getNextStartedActivityForResult().requestCode);
		WFSDK.getInstance().onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static Bitmap noise(int side) {
		int[] px = new int[side * side];
		// Fixed seed so the pixels, and thus the file size, are the same every run; the OR sets
		// full alpha.
		Random r = new Random(1);
		for (int i = 0; i < px.length; i++) {
			px[i] = 0xFF000000 | r.nextInt();
		}
		return Bitmap.createBitmap(px, side, side, Bitmap.Config.ARGB_8888);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
