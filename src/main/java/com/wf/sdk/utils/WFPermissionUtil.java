/*
 * Finds which of two runtime permissions are missing, requests them, and continues SDK
 * initialization through onInitRequestPermissonResult whether they are granted or not; a one-shot
 * activity callback waits for the result under REQUEST_CODE.
 */
package com.wf.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请 SDK 所需的运行时权限, 结果经 WFSDK.onRequestPermissionsResult 回来后继续初始化
 */
public class WFPermissionUtil {

	/**
	 * Package-visible so WFPermissionUtilForH5 can use REQUEST_CODE + 1, a code the callback below
	 * ignores.
	 */
	static final int REQUEST_CODE = 9101;

	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	// 尚未授予的权限(6.0以下无运行时权限, 为空)
	static String[] denied(Activity activity) {
		List<String> list = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String p : PERMISSIONS) {
				if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					list.add(p);
				}
			}
		}
		return list.toArray(new String[0]);
	}

	public static void initPermission(Activity activity) {
		String[] denied = denied(activity);
		// 回调给 cp 的是 WFSDK 保存的 initResult, 这里不另带结果
		if (denied.length == 0) {
			// Nothing to ask, so initialization continues at once; below Android 6.0 this is
			// always the path taken.
			WFSDK.getInstance().onInitRequestPermissonResult(null);
			return;
		}
		WFSDK.getInstance().setActivityCallback(new WFActivityCallbackAdapter() {
			private boolean done;

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				// done keeps a repeated result from continuing initialization twice.
				if (requestCode == REQUEST_CODE && !done) {
					done = true;
					// 拒绝也继续初始化
					WFSDK.getInstance().onInitRequestPermissonResult(null);
				}
			}
		});
		// Reached only on API 23 and later, since denied is empty below it.
		activity.requestPermissions(denied, REQUEST_CODE);
	}
}
