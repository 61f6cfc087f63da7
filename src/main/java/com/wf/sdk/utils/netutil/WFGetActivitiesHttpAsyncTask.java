/*
 * Adds the login flag and the optional role, server and area fields to the caller's body. It posts
 * the body to the activities endpoint through WFCheckUpdateHttpAsyncTask.post, then on the main
 * thread opens the returned page in WebActivity. A null reply, a missing activity object or an
 * empty URL opens nothing.
 */
package com.wf.sdk.utils.netutil;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.wf.sdk.account.act.WebActivity;
import com.wf.sdk.utils.WFLogUtil;

import org.json.JSONObject;

/**
 * 拉取活动列表, 有活动页时在 WebActivity 打开
 */
public class WFGetActivitiesHttpAsyncTask extends AsyncTask<JSONObject, Void, JSONObject> {
	private static final String TAG = WFGetActivitiesHttpAsyncTask.class.getSimpleName();

	private final Activity activity;
	private final boolean isLogin;
	private final String roleId;
	private final String serverId;
	private final String fromArea;

	public WFGetActivitiesHttpAsyncTask(Activity activity, boolean isLogin) {
		// Short form: the three role fields stay null and are left out of the body.
		this(activity, isLogin, null, null, null);
	}

	public WFGetActivitiesHttpAsyncTask(Activity activity, boolean isLogin, String roleId, String serverId, String fromArea) {
		this.activity = activity;
		this.isLogin = isLogin;
		this.roleId = roleId;
		this.serverId = serverId;
		this.fromArea = fromArea;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject body = params[0];
		try {
			// The caller's JSONObject is changed in place. If a put fails, the failure is logged
			// and the post still goes out with whatever was added.
			body.put("f", isLogin ? 1 : 0);
			// 短形式时为 null, 不发送
			body.put("g", roleId);
			body.put("h", serverId);
			body.put("i", fromArea);
		} catch (Exception e) {
			WFLogUtil.iT(TAG, e);
		}
		return WFCheckUpdateHttpAsyncTask.post("/sdk/activities", body);
	}

	@Override
	protected void onPostExecute(JSONObject reply) {
		JSONObject act = reply == null ? null : reply.optJSONObject("activity");
		String url = act == null ? "" : act.optString("a");
		WFLogUtil.iT(TAG, "activity url=" + url);
		if (!url.isEmpty()) {
			Intent intent = new Intent(activity, WebActivity.class);
			// WebActivity loads the page named by this url extra.
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
	}
}
