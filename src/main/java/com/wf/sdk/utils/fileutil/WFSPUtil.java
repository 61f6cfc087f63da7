/*
 * Thin typed wrappers over one private SharedPreferences file. Every call looks the file up by the
 * same name, so all callers in the process share one store.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences（一个文件）
 */
public class WFSPUtil {
	private static final String FILE_NAME = "wf_sdk_sp";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key returns defValue. Reading a key with a getter of a different type than the one
	 * it was written with throws ClassCastException.
	 */
	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static void setLong(Context context, String key, long value) {
		// apply() updates memory at once and writes to disk in the background, so a get right
		// after a set already sees the new value.
		sp(context).edit().putLong(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}
}
