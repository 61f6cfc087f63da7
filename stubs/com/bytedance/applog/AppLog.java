// Stand-in for the ByteDance AppLog SDK, which is not served here: each call is only logged.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
	private static final String TAG = "AppLog";

	public static void setEnableLog(boolean enable) {
		Log.i(TAG, "setEnableLog " + enable);
	}

	public static void init(Context context, InitConfig config) {
		Log.i(TAG, "init " + config);
	}
}
