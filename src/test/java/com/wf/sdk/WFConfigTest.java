/*
 * Checks WFSDK's config getters. They return the test config's values, fall back to defaults when
 * the config is empty, and let SDK_APPID_To_CP override the reported app id. A META-INF properties
 * file inside the APK is read ahead of the game's config for OL_HOST.
 */
package com.wf.sdk;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WFConfigTest {
	private final WFSDK sdk = WFSDK.getInstance();

	@After
	public void tearDown() {
		WFTestSupport.reset();
	}

	// The game's config, then the APK's META-INF file ahead of it
	@Test
	public void gettersReadConfigAndMetaInfFirst() throws Exception {
		assertEquals(10, sdk.getCurrChannel());
		assertEquals(3, sdk.getSubChannelID());
		assertEquals(5, sdk.getEventUploadInterval());
		assertEquals("http://127.0.0.1:1", sdk.getOLHost());
		Activity activity = WFTestSupport.activity();
		// Writes a zip holding META-INF/wfsdk_config.properties and points sourceDir at it, so
		// initSDK reads OL_HOST from that entry.
		File apk = File.createTempFile("game", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/wfsdk_config.properties"));
			zip.write("OL_HOST=http://meta.invalid\n".getBytes("UTF-8"));
		}
		activity.getApplicationInfo().sourceDir = apk.getPath();
		sdk.initSDK(activity);
		assertEquals("http://meta.invalid", sdk.getOLHost());
		// The user-center URL keeps the game config's host, so the META-INF value changes only
		// what getOLHost returns.
		assertEquals("http://127.0.0.1:1/center", sdk.getUserCenterUrl());
	}

	@Test
	public void defaultsWithEmptyConfig() {
		WFTestSupport.config("", null);
		// Empty config: 0 for channel and app id, 1 for both sub ids, 3 for the upload interval,
		// an empty host and debug off.
		assertEquals(0, sdk.getCurrChannel());
		assertEquals(1, sdk.getSubChannelID());
		assertEquals(0, sdk.getSDKAppID());
		assertEquals(1, sdk.getSubSDKAppId());
		assertEquals(3, sdk.getEventUploadInterval());
		assertEquals("", sdk.getOLHost());
		assertFalse(sdk.isCPDebug());
	}

	@Test
	public void cpAppIdOverridesOnlyGetSDKAppID() {
		// SDK_APPID_To_CP changes what getSDKAppID reports (7), while getSefSDKAppID still returns
		// SDK_APPID (5); CPDebug=1 turns debug on.
		WFTestSupport.config("SDK_APPID=5\nSDK_APPID_To_CP=7\nCPDebug=1", null);
		assertEquals(7, sdk.getSDKAppID());
		assertEquals(5, sdk.getSefSDKAppID());
		assertTrue(sdk.isCPDebug());
	}
}
