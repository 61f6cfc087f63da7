// Stand-in for the ByteDance AppLog SDK's game report helper, which is not served here: each call is only logged.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
	private static final String TAG = "GameReportHelper";

	public static void onEventRegister(String method, boolean isSuccess) {
		Log.i(TAG, "onEventRegister " + method + " " + isSuccess);
	}

	public static void onEventPurchase(String type, String name, String id, int num, String channel,
			String currency, boolean isSuccess, int amount) {
		Log.i(TAG, "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
				+ currency + " " + isSuccess + " " + amount);
	}
}
