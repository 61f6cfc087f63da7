// Stand-in for the Kuaishou ad monitor SDK, which is not served here: each call is only logged.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
	private static final String TAG = "TurboAgent";

	public static void init(TurboConfig config) {
		Log.i(TAG, "init " + config);
	}

	public static void onAppActive() {
		Log.i(TAG, "onAppActive");
	}

	public static void onPageResume(Activity activity) {
		Log.i(TAG, "onPageResume " + activity);
	}

	public static void onPagePause(Activity activity) {
		Log.i(TAG, "onPagePause " + activity);
	}

	public static void onRegister() {
		Log.i(TAG, "onRegister");
	}

	public static void onPay(int amount) {
		Log.i(TAG, "onPay " + amount);
	}
}
