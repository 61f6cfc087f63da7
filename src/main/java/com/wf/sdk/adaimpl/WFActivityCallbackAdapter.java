/*
 * Implements every WFIActivityCallback method with an empty body. A subclass such as
 * RegisterCallbackAdapter overrides only the callbacks it needs, and every other callback does
 * nothing.
 */
package com.wf.sdk.adaimpl;

import android.content.Intent;
import android.content.res.Configuration;

import com.wf.sdk.itfaces.WFIActivityCallback;

/**
 * 空实现：子类只重写需要的回调
 */
public class WFActivityCallbackAdapter implements WFIActivityCallback {
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onNewIntent(Intent newIntent) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
