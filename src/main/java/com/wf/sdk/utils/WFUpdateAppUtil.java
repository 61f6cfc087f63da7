/*
 * Builds a JSON request of SDK app id, sub app id, channel, version code and device id, then
 * starts an async update check with WFSDK.initCallToCp as its callback.
 */
package com.wf.sdk.utils;

import android.app.Activity;

import com.wf.sdk.WFSDK;
import com.wf.sdk.utils.netutil.WFCheckUpdateHttpAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏 apk 的更新检查("f":1), 没有更新或玩家拒绝时回调初始化结果给 cp
 */
public class WFUpdateAppUtil {
	private static final String TAG = WFUpdateAppUtil.class.getSimpleName();

	public static void checkUpdate() {
		Activity activity = WFSDK.getInstance().getContext();
		JSONObject request = new JSONObject();
		try {
			request.put("a", WFSDK.getInstance().getSefSDKAppID());
			request.put("b", WFSDK.getInstance().getSubSDKAppId());
			request.put("c", WFSDK.getInstance().getCurrChannel());
			request.put("d", WFDeviceUtil.getVersionCode(activity));
			request.put("e", WFDeviceUtil.getIMEI(activity));
			request.put("f", 1);
		} catch (JSONException e) {
			WFLogUtil.iT(TAG, e);
		}
		new WFCheckUpdateHttpAsyncTask(activity, () -> WFSDK.getInstance().initCallToCp()).execute(request);
	}
}
