/*
 * Each helper ends in Resources.getIdentifier with a fixed resource type; a name that doesn't
 * exist gives 0, which fails only later when the id is used.
 */
package com.wf.sdk.utils;

import android.content.Context;

import com.wf.sdk.WFSDK;

/**
 * 按名字取资源 id（游戏包名下合并后的资源）
 */
public class WFUniR {

	public static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getViewID(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	/** 没有 Context 时用 SDK 的 Application */
	public static int getStringId(String name) {
		// Needs WFSDK to already hold the Application, since it is dereferenced here.
		return getIdentifier(WFSDK.getInstance().getApplication(), name, "string");
	}
}
