/*
 * Each round reads the oldest rows and merges their sid, sid_index and occur_time into each row's
 * stored JSON. It sends them in one request under key a and deletes exactly the rows sent when the
 * reply is non-null.
 */
package com.wf.sdk.dbevent;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFEventBean;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.netutil.WFCheckUpdateHttpAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 事件上传任务：在后台线程把库中事件 POST 到 OL_HOST/sdk/events，服务器接收（2000）后删掉发出的行，
 * 然后隔 getEventUploadInterval() 秒再排一轮。每次初始化新建一个任务，只有最后建的那个继续循环
 */
public class WFUploadEventRunable implements Runnable {
	private static final String TAG = WFUploadEventRunable.class.getSimpleName();
	private static final int MAX_EVENTS = 100;
	/**
	 * volatile so the handler thread and the upload threads see the latest assignment.
	 */
	private static volatile WFUploadEventRunable current;

	private final Handler handler;
	private final Context context;

	public WFUploadEventRunable(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		current = this;
	}

	@Override
	public void run() {
		if (current != this) {
			return;// 已被后来的初始化取代
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload();
				if (current == WFUploadEventRunable.this) {
					// The long multiply avoids int overflow: an interval of 30 gives 30000 ms.
					handler.postDelayed(WFUploadEventRunable.this, WFSDK.getInstance().getEventUploadInterval() * 1000L);
				}
			}
		}, "wf-event-upload").start();
	}

	private void upload() {
		String host = WFSDK.getInstance().getOLHost();
		try {
			WFEventDaoDbImpl dao = WFEventDaoDbImpl.getInstance(context);
			List<WFEventBean> events = dao.getEvents(MAX_EVENTS);
			// Nothing is sent when the table is empty or no host is set, but the round still
			// reschedules.
			if (events.isEmpty() || TextUtils.isEmpty(host)) {
				return;
			}
			JSONArray array = new JSONArray();
			for (WFEventBean bean : events) {
				JSONObject event = new JSONObject(bean.event_data);
				event.put(WFEventTool.EVENT_WF_SID, bean.sid);
				event.put(WFEventTool.EVENT_WF_SID_INDEX, bean.sid_index);
				event.put(WFEventTool.EVENT_WF_OCCUR_TIME, bean.occur_time);
				array.put(event);
			}
			// 应答 2000 表示全部接收
			if (WFCheckUpdateHttpAsyncTask.post("/sdk/events", new JSONObject().put("a", array)) != null) {
				dao.deleteEvents(events);
				WFLogUtil.iT(TAG, "uploaded " + events.size());
			}
		} catch (Exception e) {
			// Any exception, including one from a row whose event_data does not parse as a JSON
			// object, ends the round with no rows deleted, so those rows are retried next round.
			WFLogUtil.iT(TAG, "upload failed: " + e);
		}
	}
}
