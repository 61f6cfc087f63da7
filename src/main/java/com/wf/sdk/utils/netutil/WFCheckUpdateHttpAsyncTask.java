/*
 * Posts the caller's JSON body to the update-check endpoint on a background thread. Back on the
 * main thread, it either runs the next step or shows a tips dialog that offers the download URL.
 * The Runnable next is the continuation. It runs once when there is no update, when the reply
 * fails or isn't 2000, and when an optional update is confirmed or declined. For a forced update
 * it never runs, and the dialog comes back after every click. post() is also the shared JSON POST
 * helper for other tasks.
 */
package com.wf.sdk.utils.netutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.WFIDialogListener;
import com.wf.sdk.itfaces.WFISDKListener;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFUniR;
import com.wf.sdk.view.WFTipsDialog;

import org.json.JSONObject;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 检查更新: 有更新时提示下载(强制更新不可跳过), 没有更新、可选更新的确认或拒绝、请求失败时执行下一步
 */
public class WFCheckUpdateHttpAsyncTask extends AsyncTask<JSONObject, Void, JSONObject> {
	private static final String TAG = WFCheckUpdateHttpAsyncTask.class.getSimpleName();

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * One client is shared by all tasks and all post() callers, so connections and threads are
	 * pooled.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient();

	private final Activity activity;
	private final Runnable next;

	// SDK 初始化的检查: 下一步是申请权限
	public WFCheckUpdateHttpAsyncTask(Activity activity, final WFInitResult result, List<WFISDKListener> listeners) {
		// In the SDK-init form, the next step is initRequestPermisson with the given init result.
		this(activity, () -> WFSDK.getInstance().initRequestPermisson(result));
	}

	public WFCheckUpdateHttpAsyncTask(Activity activity, Runnable next) {
		this.activity = activity;
		this.next = next;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		// Only the first body is posted; execute() must be given at least one.
		return post("/sdk/checkUpdate", params[0]);
	}

	/**
	 * POST 到 OL_HOST 的 path, 应答码 2000 时返回整个应答, 否则(含网络错误) null
	 */
	public static JSONObject post(String path, JSONObject body) {
		// An empty OL_HOST leaves a bare path that OkHttp's URL builder rejects. That exception is
		// caught below, and the method returns null.
		String url = WFSDK.getInstance().getOLHost() + path;
		try {
			Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
			try (Response response = CLIENT.newCall(request).execute()) {
				// A body that isn't JSON, a null body or an I/O error all fall to the catch and
				// give null, the same as a rejected result code.
				JSONObject reply = new JSONObject(response.body().string());
				JSONObject result = reply.optJSONObject("result");
				if (result != null && result.optInt("a") == 2000) {
					return reply;
				}
				WFLogUtil.iT(TAG, path + " result=" + result);
			}
		} catch (Exception e) {
			WFLogUtil.iT(TAG, url + " 请求失败: " + e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		JSONObject update = reply == null ? null : reply.optJSONObject("update");
		// Anything else, such as 3 or a missing update object, counts as no update.
		int type = update == null ? 0 : update.optInt("a");// 0 无更新 1 可选 2 强制
		WFLogUtil.iT(TAG, "update type=" + type);
		if (type != 1 && type != 2) {
			next.run();
			return;
		}
		// Example: {"update":{"a":2,"b":url}} gives force=true, so neither button ever reaches
		// next.
		final boolean force = type == 2;
		final String url = update.optString("b");
		String tip = update.optString("c");
		final WFTipsDialog dialog = new WFTipsDialog(activity);
		// An empty or missing c uses the localized default text.
		dialog.setDialogTips(tip.isEmpty() ? activity.getString(WFUniR.getStringId("wf_update_tips")) : tip);
		dialog.setListener(new WFIDialogListener() {
			@Override
			public void clickConfirm() {
				// The download URL opens with ACTION_VIEW before the branch, so a forced update
				// keeps prompting after each visit.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				if (force) {
					dialog.show();// 强制更新: 关闭后再弹出
				} else {
					next.run();
				}
			}

			@Override
			public void clickCancel() {
				if (force) {
					dialog.show();// 强制更新: 关闭后再弹出
				} else {
					next.run();
				}
			}
		});
		dialog.show();
	}
}
