/*
 * share gets the calling activity, the title, content and url in WFShareParams, and a
 * WFShare.ShareCallback.
 */
package com.wf.sdk.itfaces;

import android.app.Activity;

import com.wf.sdk.obj.WFShareParams;
import com.wf.sdk.plug.WFShare;

/**
 * 分享插件（插件类型 4）实现
 */
public interface WFIShare {
	void share(Activity activity, WFShareParams params, WFShare.ShareCallback callback);
}
