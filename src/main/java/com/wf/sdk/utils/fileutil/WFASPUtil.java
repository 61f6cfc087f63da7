/*
 * Static getters and setters over one private SharedPreferences file named wf_account_sp, each
 * under a fixed key; getters default to an empty string, and setters write with apply, which
 * returns before the data reaches disk.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号信息 (SharedPreferences)
 */
public class WFASPUtil {
	private static final String FILE_NAME = "wf_account_sp";

	private static SharedPreferences sp(Context context) {
		// Looked up on every call; the Context only serves to reach the file, so any Context of
		// the app gives the same data.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		// apply updates the in-memory copy at once, so a following getString already sees the new
		// value.
		sp(context).edit().putString(key, value).apply();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static void setAccountType(Context context, int type) {
		// Stored as an int under account_type, unlike the string fields around it.
		sp(context).edit().putInt("account_type", type).apply();
	}

	// 最近一次手机号登录的号码
	public static String getPhone(Context context) {
		return getString(context, "phone", "");
	}

	public static void setPhone(Context context, String phone) {
		setString(context, "phone", phone);
	}

	// 账号绑定的手机号
	public static void setEmail(Context context, String email) {
		setString(context, "email", email);
	}

	public static String getUsername(Context context) {
		return getString(context, "username", "");
	}

	public static void setUsername(Context context, String username) {
		setString(context, "username", username);
	}

	public static void setPassword(Context context, String password) {
		setString(context, "password", password);
	}

	public static String getToken(Context context) {
		return getString(context, "token", "");
	}

	public static void setToken(Context context, String token) {
		setString(context, "token", token);
	}

	public static void setLoginUid(Context context, String uid) {
		// login_uid and login_token are keys separate from username and token, so setting one pair
		// leaves the other unchanged.
		setString(context, "login_uid", uid);
	}

	public static void setLoginToken(Context context, String token) {
		setString(context, "login_token", token);
	}

	public static void setUserAuthStatus(Context context, String status) {
		setString(context, "user_auth_status", status);
	}

	public static void setUserAuthControl(Context context, String control) {
		setString(context, "user_auth_control", control);
	}
}
