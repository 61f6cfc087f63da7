/*
 * Reads single keys from a properties file stored inside the installed APK, and creates
 * application listener classes by name; both log and return null on any failure.
 */
package com.wf.sdk.utils;

import android.content.Context;

import com.wf.sdk.itfaces.WFIApplicationListener;

import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WFSDKTools {
	private static final String TAG = WFSDKTools.class.getSimpleName();
	/** 打包时写进 APK 的配置，优先于 assets 的开发者配置 */
	private static final String META_INF_CONFIG = "META-INF/wfsdk_config.properties";

	/** 没有该项或读不到时为 null */
	public static String get_META_INF_Configs(Context context, String key) {
		if (context == null) {
			return null;
		}
		// Opens the installed APK at sourceDir as a zip on every call; try-with-resources closes
		// it on every path.
		try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
			ZipEntry entry = apk.getEntry(META_INF_CONFIG);
			if (entry == null) {
				return null;
			}
			Properties properties = new Properties();
			try (InputStream in = apk.getInputStream(entry)) {
				properties.load(in);
			}
			return properties.getProperty(key);
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "get_META_INF_Configs " + key + " fail: " + e);
			return null;
		}
	}

	/** 失败时为 null */
	public static WFIApplicationListener newApplicationInstance(String className) {
		try {
			// Needs a public no-argument constructor; a class that doesn't implement
			// WFIApplicationListener fails the cast and also returns null.
			return (WFIApplicationListener) Class.forName(className).newInstance();
		} catch (Throwable e) {
			WFLogUtil.iT(TAG, "newApplicationInstance " + className + " fail: " + e);
			return null;
		}
	}
}
