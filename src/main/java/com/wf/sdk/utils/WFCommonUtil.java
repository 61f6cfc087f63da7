/*
 * Small UI helpers: an orientation check and a double-click guard whose timestamp is shared by
 * every caller.
 */
package com.wf.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

public class WFCommonUtil {
	private static final long DOUBLE_CLICK_INTERVAL = 1000;
	private static long lastClickTime;

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 距上一次（未被拦下的）调用不到 1 秒 */
	public static boolean isDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// Blocked calls don't move lastClickTime: calls at T, T+500 ms and T+1100 ms give false,
		// true, false.
		if (lastClickTime > 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
