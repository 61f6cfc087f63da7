/*
 * Reads package version, device id, locale and network state for event and request payloads; the
 * version and device id readers log and fall back to defaults instead of throwing.
 */
package com.wf.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class WFDeviceUtil {
	private static final String TAG = WFDeviceUtil.class.getSimpleName();

	private static PackageInfo packageInfo(Context context) throws Exception {
		// Flag 0 asks for no extra sections, only the basic fields read below.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static int getVersionCode(Context context) {
		try {
			return packageInfo(context).versionCode;
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "getVersionCode " + e);
			// This 0 is what crash records and update requests carry when the package lookup
			// fails.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return packageInfo(context).versionName;
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "getVersionName " + e);
			return "";
		}
	}

	/** 读不到（无权限、无电话功能等）时为 "unknown" */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return TextUtils.isEmpty(imei) ? "unknown" : imei;
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "getIMEI " + e);
			return "unknown";
		}
	}

	/** 如 zh_CN */
	public static String getlanCountry(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// An empty country leaves a trailing underscore, such as zh_.
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No ConnectivityManager and no active network both count as offline.
		return info != null && info.isConnected();
	}
}
