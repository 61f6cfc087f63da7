package com.wf.sdk.dbevent;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFEventBean;
import com.wf.sdk.utils.WFLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 事件上传任务：在后台线程把库中事件 POST 到 OL_HOST/sdk/events，服务器接收（2000）后删掉发出的行，
 * 然后隔 getEventUploadInterval() 秒再排一轮
 */
public class WFUploadEventRunable implements Runnable {
	private static final String TAG = WFUploadEventRunable.class.getSimpleName();
	private static final int MAX_EVENTS = 100;
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

	private final Handler handler;
	private final Context context;

	public WFUploadEventRunable(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload();
				handler.postDelayed(WFUploadEventRunable.this, WFSDK.getInstance().getEventUploadInterval() * 1000L);
			}
		}, "wf-event-upload").start();
	}

	private void upload() {
		String host = WFSDK.getInstance().getOLHost();
		try {
			WFEventDaoDbImpl dao = WFEventDaoDbImpl.getInstance(context);
			List<WFEventBean> events = dao.getEvents(MAX_EVENTS);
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
			String body = new JSONObject().put("a", array).toString();
			Request request = new Request.Builder().url(host + "/sdk/events").post(RequestBody.create(JSON, body)).build();
			try (Response response = CLIENT.newCall(request).execute()) {
				JSONObject result = new JSONObject(response.body().string()).optJSONObject("result");
				if (result != null && result.optInt("a") == 2000) {
					dao.deleteEvents(events);
					WFLogUtil.iT(TAG, "uploaded " + events.size());
				} else {
					WFLogUtil.iT(TAG, "upload refused: " + result);
				}
			}
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "upload failed: " + e);
		}
	}
}
