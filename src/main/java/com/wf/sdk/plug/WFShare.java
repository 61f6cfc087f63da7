/*
 * Starts a share through a share plugin and relays the outcome to the caller's callback. The
 * plugin comes from the factory in init(), or is loaded by class name with the activity if still
 * missing at share time. With no plugin at all, success is reported at once and a toast shown.
 */
package com.wf.sdk.plug;

import android.app.Activity;
import android.widget.Toast;

import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.WFIShare;
import com.wf.sdk.obj.WFShareParams;
import com.wf.sdk.utils.WFCommonUtil;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;

/**
 * 分享及分享相关信息
 */
public class WFShare {

	private final String TAG = getClass().getSimpleName();

	private static WFShare instance;

	private WFIShare iShare;

	/**
	 * Overwritten by each share(), so onShareSuccess and onShareFail report to the most recent
	 * caller.
	 */
	private ShareCallback shareCallback;

	private WFShare() {

	}

	public static WFShare getInstance() {
		if (instance == null) {
			instance = new WFShare();
		}
		return instance;
	}

	public void init() {
		iShare = WFIShare.class.cast(WFPluginFactory.getInstance().initPlugin(4));
	}

	private void init(Activity activity) {
		iShare = WFIShare.class.cast(WFPluginFactory.getInstance().loadObject("com.wf.sdk.ShareWFAllSDK", activity));
	}

	/**
	 * 分享
	 */
	public void share(final Activity activity, final WFShareParams params, final ShareCallback shareCallback) {
		WFLogUtil.iT(TAG, "share called");
		// 防止两次点击
		if (WFCommonUtil.isDoubleClick()) {
			WFLogUtil.iT(TAG, "isDoubleClick=true");
			return;
		}
		if (iShare == null) {
			// Tried only when no plugin is loaded yet; if this load also yields nothing, the
			// runnable takes the simulated path.
			init(activity);
		}

		this.shareCallback = shareCallback;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 如果插件为空 直接成功
				if (iShare == null) {
					shareCallback.onSuccess();
					Toast.makeText(activity, "模拟功能实现,分享成功", Toast.LENGTH_SHORT).show();
				} else {
					iShare.share(activity, params, shareCallback);
				}
			}
		});

	}

	/**
	 * 分享成功
	 */
	public void onShareSuccess() {
		if (shareCallback != null) {
			shareCallback.onSuccess();
		} else {
			WFLogUtil.iT(TAG, "shareCallback is null");
		}
	}

	/**
	 * 分享失败
	 */
	public void onShareFail() {
		if (shareCallback != null) {
			// Failure is delivered as onCancel, since the callback has no separate failure method.
			shareCallback.onCancel();
		} else {
			WFLogUtil.iT(TAG, "shareCallback is null");
		}
	}

	public int supportShare() {
		return WFSDK.getInstance().getSDKParams().getInt("supportShare");
	}

	public interface ShareCallback {
		void onSuccess();

		void onCancel();
	}

}
