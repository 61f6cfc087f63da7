/*
 * Reuses WFPermissionUtil.denied and requests under REQUEST_CODE + 1, so that class's init
 * callback never reacts to it.
 */
package com.wf.sdk.utils;

import android.app.Activity;

/**
 * H5 游戏的权限申请: 只申请, 结果不影响后续
 */
public class WFPermissionUtilForH5 {

	public static void initPermission(Activity activity) {
		String[] denied = WFPermissionUtil.denied(activity);
		if (denied.length > 0) {
			activity.requestPermissions(denied, WFPermissionUtil.REQUEST_CODE + 1);
		}
	}
}
