/*
 * Checks what the SDK's application start did before the test ran. The start times are saved, the
 * config and plugin map are loaded, WFCrash is the default handler, and the channel application
 * proxy was made and called in order. The second test attaches again and checks that a stored
 * first-start time survives.
 */
package com.wf.sdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.Configuration;

import com.wf.sdk.plug.WFCrash;
import com.wf.sdk.utils.WFPluginFactory;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WFAppStartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		WFTestSupport.reset();
	}

	// The game's WFApplication started the SDK before this test
	@Test
	public void appStartLoadsConfigAndTellsChannelApp() {
		// With -1 as the default, an unwritten key fails the > 0 check.
		assertTrue(WFSPUtil.getLong(app, "userFirstStartTime", -1L) > 0);
		assertTrue(WFSPUtil.getLong(app, "currentStartTime", -1L) > 0);
		assertEquals(1001, WFSDK.getInstance().getSDKAppID());
		assertTrue(WFPluginFactory.getInstance().isSupportPlugin(1));
		assertFalse(WFPluginFactory.getInstance().isSupportPlugin(2));
		assertSame(WFCrash.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		app.onConfigurationChanged(new Configuration());
		// Attach must come before create, and the configuration change reaches the proxy after
		// both.
		assertEquals("attach create config ", TestChannelApp.last.calls.toString());
	}

	// meta-data: only *_WFApplication keys, a missing class skipped; the first start time stays
	@Test
	public void secondAttachKeepsFirstStartAndMakesOneChannelApp() {
		WFSPUtil.setLong(app, "userFirstStartTime", 5L);
		int before = TestChannelApp.created;
		// A second attach with the same context must make exactly one more proxy and keep the
		// first-start time of 5 instead of overwriting it.
		WFSDK.getInstance().onAppAttachBaseContext(app, app);
		assertEquals(before + 1, TestChannelApp.created);
		assertEquals(5L, WFSPUtil.getLong(app, "userFirstStartTime", -1L));
	}
}
