/*
 * Lazy singleton that reads two properties files from assets: the developer config becomes
 * WFSDKParams, and the plugin list becomes a map from integer type to class name. loadPluginInfo
 * must run before isSupportPlugin or initPlugin, which otherwise see an empty map; plugins are
 * created by reflection with an Activity constructor argument.
 */
package com.wf.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wf.sdk.WFSDK;
import com.wf.sdk.obj.WFSDKParams;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读游戏 assets 里的开发者配置与插件列表，按插件类型反射创建插件
 */
public class WFPluginFactory {
	private static final String TAG = WFPluginFactory.class.getSimpleName();
	private static final String DEVELOPER_CONFIG = "wf_developer_config.properties";
	private static final String PLUGIN_CONFIG = "wf_plugin_config.properties";

	private static WFPluginFactory instance;

	/** 插件类型 -> 类名 */
	private final Map<Integer, String> supportedPlugins = new HashMap<>();

	private WFPluginFactory() {
	}

	public static WFPluginFactory getInstance() {
		if (instance == null) {
			instance = new WFPluginFactory();
		}
		return instance;
	}

	private Properties readAssets(Context context, String fileName) {
		Properties properties = new Properties();
		// A missing or unreadable file is logged and yields empty properties, so callers get no
		// plugins or no settings rather than an exception.
		try (InputStream in = context.getAssets().open(fileName)) {
			properties.load(in);
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "read " + fileName + " fail: " + e);
		}
		return properties;
	}

	public void loadPluginInfo(Context context) {
		// Clearing first makes a reload replace the list rather than merge into it.
		supportedPlugins.clear();
		for (Map.Entry<Object, Object> entry : readAssets(context, PLUGIN_CONFIG).entrySet()) {
			try {
				// A line "9 = SomeClass" maps type 9 to SomeClass after trimming; a non-numeric
				// key is skipped, and for a repeated key the later line wins.
				supportedPlugins.put(Integer.parseInt(entry.getKey().toString().trim()), entry.getValue().toString().trim());
			} catch (NumberFormatException e) {
				WFLogUtil.iT(TAG, "bad plugin type: " + entry.getKey());
			}
		}
		WFLogUtil.iT(TAG, "plugins=" + supportedPlugins);
	}

	public WFSDKParams getSDKParams(Context context) {
		if (context == null) {
			return null;
		}
		return new WFSDKParams(readAssets(context, DEVELOPER_CONFIG));
	}

	public Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (Exception e) {
			WFLogUtil.iT(TAG, "getMetaData fail: " + e);
			return null;
		}
	}

	public boolean isSupportPlugin(int type) {
		return supportedPlugins.containsKey(type);
	}

	public Object initPlugin(int type) {
		if (!isSupportPlugin(type)) {
			return null;
		}
		// Null both when the type isn't listed and when loading fails, so callers can't tell the
		// two apart.
		return loadObject(supportedPlugins.get(type), WFSDK.getInstance().getContext());
	}

	/** 用参数为 Activity 的构造方法创建，任何失败都返回 null */
	public Object loadObject(String className, Activity activity) {
		try {
			// Requires a public constructor taking Activity; catching Throwable also covers
			// missing classes and anything that constructor throws.
			return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
		} catch (Throwable e) {
			WFLogUtil.iT(TAG, "loadObject " + className + " fail: " + e);
			return null;
		}
	}
}
