/*
 * Caches the OAID in the SDK's SharedPreferences under one key. Whenever the caller passes a null
 * Context, it uses the SDK's Application instead.
 */
package com.wf.sdk.utils.fileutil;

import android.content.Context;
import android.text.TextUtils;

import com.wf.sdk.WFSDK;

/**
 * OAID 缓存
 */
public class WFCacheUtil {
	private static final String KEY_OAID = "wf_oaid";

	private static Context ctx(Context context) {
		return context != null ? context : WFSDK.getInstance().getApplication();
	}

	/** 已缓存 OAID（含获取失败时记下的值）时为 true */
	public static boolean oaidInit(Context context) {
		// Only a non-empty string counts, so an empty string saved through setOAID still reads as
		// not cached.
		return !TextUtils.isEmpty(WFSPUtil.getString(ctx(context), KEY_OAID, null));
	}

	/** 缓存的 OAID，未缓存时为 null */
	public static String getOAID(Context context) {
		return WFSPUtil.getString(ctx(context), KEY_OAID, null);
	}

	public static void setOAID(String oaid, Context context) {
		WFSPUtil.setString(ctx(context), KEY_OAID, oaid);
	}
}
