/*
 * Singleton that forwards permission results to at most one registered RequestPermissionsResult.
 * All other Activity callbacks keep the adapter's empty bodies.
 */
package com.wf.sdk.account.iwfcallback;

import com.wf.sdk.adaimpl.WFActivityCallbackAdapter;

/**
 * 注册对话框的权限申请结果经 WFSDK 的 Activity 回调转到这里
 */
public class RegisterCallbackAdapter extends WFActivityCallbackAdapter {
	private static RegisterCallbackAdapter instance;
	private RequestPermissionsResult requestPermissionsResult;

	public static RegisterCallbackAdapter getInstance() {
		if (instance == null) {
			instance = new RegisterCallbackAdapter();
		}
		return instance;
	}

	public void setRequestPermissionsResult(RequestPermissionsResult requestPermissionsResult) {
		// Replaces any earlier listener. With none set, or after setting null, results are dropped
		// silently.
		this.requestPermissionsResult = requestPermissionsResult;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestPermissionsResult != null) {
			requestPermissionsResult.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public interface RequestPermissionsResult {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}
}
