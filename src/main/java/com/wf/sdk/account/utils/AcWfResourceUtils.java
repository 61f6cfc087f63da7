/*
 * Resolves resource ids by name within one resource type through WFUniR. Callers such as
 * getErrorMsg and showChildTip treat a result of 0 as no such resource.
 */
package com.wf.sdk.account.utils;

import android.content.Context;

import com.wf.sdk.utils.WFUniR;

public class AcWfResourceUtils {

	public static int getLayoutId(Context context, String name) {
		return WFUniR.getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return WFUniR.getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return WFUniR.getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return WFUniR.getIdentifier(context, name, "drawable");
	}
}
