/*
 * Checks the three ad-attribution event plugins by reading Robolectric logs, where the services
 * they call log their actions under fixed tags. initSdkAndRegister sets the developer keys and the
 * plugin ids 20 to 22, runs initSDK and then register. payReportsFollowOpenPostCondition instead
 * builds the plugins directly for each rule, sets their first-start records N days back and
 * compares what a payment logs.
 */
package com.wf.sdk.event;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;

import com.wf.sdk.*;
import com.wf.sdk.adaimpl.WFAppEventsAdapter;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.plug.WFAppEvents;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WFAppEventsTest {
	/**
	 * Plugin ids mapped to class names, in the properties form config loads into the factory.
	 */
	private static final String PLUGINS = "20=com.wf.sdk.event.GDTEventWFSDK\n21=com.wf.sdk.event.KuaiShouEventWFSDK\n"
			+ "22=com.wf.sdk.event.TouTiaoEventWFSDK";
	private static final String KEYS = "GDTAppSecretKey=g\nkuaiShouAppId=k\nTouTiaoChannel=t\nTouTiaoAppId=5\n";
	/**
	 * The first three line up with the plugins array in payReportsFollowOpenPostCondition:
	 * TouTiao, Kuaishou, GDT; AppLog is only read for init.
	 */
	private static final String[] TAGS = {"GameReportHelper", "TurboAgent", "GDTAction", "AppLog"};
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		WFTestSupport.reset();
	}

	private static String logs(String tag) {
		// Messages joined with ';' so a whole call sequence can be compared as one string.
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			sb.append(item.msg).append(';');
		}
		return sb.toString();
	}

	private static void initSdkAndRegister(String developerConfig) {
		WFTestSupport.config(developerConfig, PLUGINS);
		WFSDK.getInstance().initSDK(WFTestSupport.activity());
		shadowOf(Looper.getMainLooper()).idle();
		WFAppEvents.getInstance().register("u1");
	}

	// Init (through initSDK) and register reach the listed plugins' services
	@Test
	public void initAndRegisterReachListedServices() {
		initSdkAndRegister(KEYS);
		assertEquals("logAction START_APP;logAction REGISTER;", logs("GDTAction"));
		// A regex, because the onPageResume message varies.
		assertTrue(logs("TurboAgent").matches("init appId=k appName=null appChannel=0 debug=false;onAppActive;onPageResume .*;onRegister;"));
		assertEquals("setEnableLog false;init appId=5 channel=t appName=null uriConfig=0 enablePlay=true;", logs("AppLog"));
		assertEquals("onEventRegister mobile true;", logs("GameReportHelper"));
	}

	@Test
	public void withoutKeysNothingIsReported() {
		initSdkAndRegister("openPostCondition=FirstDay");
		for (String tag : TAGS) {
			assertEquals(tag, "", logs(tag));
		}
	}

	// openPostCondition, days since first start, price (fen), then what TouTiao and Kuaishou report (yuan;
	// "-" nothing); GDT reports the price on the first day only
	private static final String[] RULES = {"FirstDay 0 1299 12 12", "FirstDay 1 1299 - -", "SevenDay 3 1299 12 12",
			"SevenDay 10 1299 - -", "FirstDayAnd6 0 601 6 6", "FirstDayAnd6 0 600 - -", "FirstDayAnd6 1 1299 - -",
			"GreaterThan6 40 601 6 6", "GreaterThan6 0 600 - -", "SevenToThirty 3 1299 12 12",
			"SevenToThirty 10 1299 1 12", "SevenToThirty 40 1299 - 12", "InThirtyDay 10 1299 12 12",
			"InThirtyDay 40 1299 - 12", "Other 40 99 0 0"};

	@Test
	public void payReportsFollowOpenPostCondition() {
		Activity activity = WFTestSupport.activity();
		for (String rule : RULES) {
			String[] r = rule.split(" ");
			WFTestSupport.config(KEYS + "openPostCondition=" + r[0], null);
			// "SevenDay 3" gives a start 3 × 86400000 ms before now; the same day, as yyyyMMdd,
			// goes into the three FirstActive keys.
			long start = System.currentTimeMillis() - Integer.parseInt(r[1]) * 86400000L;
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date(start));
			for (String key : new String[] {"GDTFirstActive", "KSFirstActive", "TTFirstActive"}) {
				WFSPUtil.setString(app, key, day);
			}
			WFSPUtil.setLong(app, "KSFirstActiveTime", start);
			WFSPUtil.setLong(app, TouTiaoEventWFSDK.TTFirstActiveTime, start);
			WFPayParams pay = new WFPayParams();
			pay.setCpPrice(Integer.parseInt(r[2]));
			WFAppEventsAdapter[] plugins = {new TouTiaoEventWFSDK(activity), new KuaiShouEventWFSDK(activity),
					new GDTEventWFSDK(activity)};
			// GDT is expected to log {"value":price} on day 0 only, and nothing on later days.
			String[] expected = {r[3], r[4], "0".equals(r[1]) ? "{\"value\":" + r[2] + "}" : "-"};
			for (int i = 0; i < plugins.length; i++) {
				plugins[i].init();
				// Counting log entries before the call tells "nothing reported" apart from a
				// message left by init.
				int before = ShadowLog.getLogsForTag(TAGS[i]).size();
				plugins[i].paySucess(pay);
				List<ShadowLog.LogItem> after = ShadowLog.getLogsForTag(TAGS[i]);
				// Keeps the text after the last space, so a message ending " 12" yields "12".
				String got = after.size() == before ? "-" : after.get(after.size() - 1).msg.replaceAll(".* ", "");
				assertEquals(rule + " " + TAGS[i], expected[i], got);
			}
		}
	}

	// the windows end at midnight, N days after the first start, also when that crosses a year end
	@Test
	public void ttDayWindowsCrossYearEnd() {
		// With no first-start time stored, checkSevenToThirtyDay gives 0.
		assertEquals(0, TTUtil.checkSevenToThirtyDay(app));
		LocalDate first = LocalDate.of(LocalDate.now().getYear() - 1, 12, 28);
		WFSPUtil.setLong(app, TouTiaoEventWFSDK.TTFirstActiveTime,
				first.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		// Counts calendar days from 28 December of last year to today: a window of days + 1 still
		// includes today, one of days ended at midnight.
		int days = (int) ChronoUnit.DAYS.between(first, LocalDate.now());
		assertTrue(TTUtil.checkinDayByCount(app, days + 1));
		assertFalse(TTUtil.checkinDayByCount(app, days));
	}
}
