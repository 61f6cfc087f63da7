// Stand-in for the GDT (Tencent ads) action SDK, which is not served here: each call is only logged.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
	private static final String TAG = "GDTAction";

	public static void logAction(String actionType) {
		Log.i(TAG, "logAction " + actionType);
	}

	public static void logAction(String actionType, JSONObject actionParam) {
		Log.i(TAG, "logAction " + actionType + " " + actionParam);
	}
}
