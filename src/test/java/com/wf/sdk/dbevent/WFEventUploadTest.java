/*
 * Tests the event pipeline: SDK calls store events as rows in WFEventDaoDbImpl, and
 * WFUploadEventRunable sends them to a MockWebServer and deletes them only after a success reply.
 * serve queues one reply per code and points OL_HOST at the server with an empty plugin list. rows
 * reads up to 100 stored events. tearDown shuts the server down, closes the database and then
 * clears the singletons.
 */
package com.wf.sdk.dbevent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;

import com.wf.sdk.*;
import com.wf.sdk.obj.*;
import com.wf.sdk.plug.WFUser;
import com.wf.sdk.utils.fileutil.WFCacheUtil;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WFEventUploadTest {
	private final MockWebServer server = new MockWebServer();

	@After
	public void tearDown() throws Exception {
		server.shutdown();
		WFEventDaoDbImpl.getInstance(RuntimeEnvironment.getApplication()).close();
		WFTestSupport.reset();
	}

	private List<WFEventBean> rows() {
		return WFEventDaoDbImpl.getInstance(RuntimeEnvironment.getApplication()).getEvents(100);
	}

	private void serve(int... codes) throws Exception {
		for (int code : codes) {
			server.enqueue(new MockResponse().setBody("{\"result\":{\"a\":" + code + "}}"));
		}
		WFTestSupport.config("SDK_APPID=7\nOL_HOST=http://" + server.getHostName() + ":" + server.getPort(), "");
	}

	// Events from the SDK's calls are stored, initSDK's upload task sends them once, rows go
	@Test
	public void storedEventsUploadedByInitTaskThenDeleted() throws Exception {
		serve(2000);
		WFUserRoleInfo role = new WFUserRoleInfo();
		role.setRoleID("r9");
		WFUser.getInstance().setExtraData(role);
		WFCacheUtil.setOAID("oa1", RuntimeEnvironment.getApplication());
		// onResult and setOlEvent each store one event; stored.get(0) is the onResult one checked
		// below.
		WFSDK.getInstance().onResult(5, "cancel");
		WFEventTool.setOlEvent(new JSONObject().put("e6", "own"));
		List<WFEventBean> stored = rows();
		assertEquals(WFApplication.sessionId, stored.get(0).sid);
		// Consecutive events in one session get consecutive sid_index values.
		assertEquals(stored.get(0).sid_index + 1, stored.get(1).sid_index);
		JSONObject e = new JSONObject(stored.get(0).event_data);
		// The first event also carries the role id, app id, SDK version and OAID set above, with
		// d2 equal to 1.
		assertEquals("208 cancel 1 r9 7 " + WFVersion.SDK_VERSION + " oa1", e.get("e1") + " " + e.get("e6") + " "
				+ e.get("d2") + " " + e.get("c8") + " " + e.get("a4") + " " + e.get("d4") + " " + e.get("b13"));

		WFSDK.getInstance().initSDK(WFTestSupport.activity()); // inGames adds events 1 and 0, starts the task
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to 10 s for the upload; its a array holds the two stored events plus the two
		// inGames adds.
		JSONArray sent = new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8()).getJSONArray("a");
		assertEquals(4, sent.length());
		assertEquals(WFApplication.sessionId, sent.getJSONObject(1).getString("a1"));
		// Entry 1 is the setOlEvent row, sent with its session, index, time and its own e6.
		assertEquals(stored.get(1).sid_index, sent.getJSONObject(1).getInt("a2"));
		assertEquals(stored.get(1).occur_time, sent.getJSONObject(1).getLong("a9"));
		assertEquals("own", sent.getJSONObject(1).getString("e6"));
		// Rows are deleted off the test thread, so this polls for up to 10 s.
		for (int i = 0; i < 1000 && !rows().isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertTrue(rows().isEmpty());
	}

	// a refused upload keeps the rows; the next round, 3 s later (EVENT_INTERVAL unset), sends them again;
	// a newer task ends the loop
	@Test
	public void refusedUploadKeepsRowsForNextRound() throws Exception {
		// The first upload is refused with 2003 and the second accepted with 2000; onLoginResult
		// stores the event whose e1 is 248.
		serve(2003, 2000);
		WFSDK.getInstance().onLoginResult(new WFLoginResult("u", "t", "s", "1"));
		Handler handler = new Handler(Looper.getMainLooper());
		WFUploadEventRunable task = new WFUploadEventRunable(handler, RuntimeEnvironment.getApplication());
		// Run directly on the test thread; after uploading, the task posts itself to the handler
		// again.
		task.run();
		awaitRepost(handler, task);
		assertEquals(248, new JSONObject(rows().get(0).event_data).getInt("e1"));
		// Three seconds of looper time run the repost, whose accepted upload deletes the rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		awaitRepost(handler, task);
		assertEquals(2, server.getRequestCount());
		assertTrue(rows().isEmpty());
		// a re-init's task replaces this one: it no longer runs or posts itself again
		new WFUploadEventRunable(handler, RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Gives any upload still running on a background thread time to finish before the check.
		Thread.sleep(300);
		assertFalse(handler.hasCallbacks(task));
	}

	private static void awaitRepost(Handler handler, Runnable task) throws InterruptedException {
		for (int i = 0; i < 1000 && !handler.hasCallbacks(task); i++) {
			Thread.sleep(10);
		}
		assertTrue(handler.hasCallbacks(task));
	}
}
