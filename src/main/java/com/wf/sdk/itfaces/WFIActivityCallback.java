/*
 * Receives the host activity's lifecycle, result, back-key, configuration and permission events as
 * WFSDK forwards them; WFPermissionUtil installs one to learn when its runtime permission request
 * has returned.
 */
package com.wf.sdk.itfaces;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * WFSDK 转发的 Activity 生命周期
 */
public interface WFIActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onCreate();

	void onStart();

	void onPause();

	void onResume();

	void onNewIntent(Intent newIntent);

	void onStop();

	void onDestroy();

	void onRestart();

	void onConfigurationChanged(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
