/*
 * Both methods log at info level; String.valueOf turns a null message into "null" instead of
 * throwing.
 */
package com.wf.sdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class WFLogUtil {

	public static void iT(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
