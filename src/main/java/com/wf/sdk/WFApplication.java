/*
 * Hands the process-level Application events to WFSDK, each after the framework's own handling.
 * Also holds the per-process session id and batch counter that event code reads.
 */
package com.wf.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 游戏在 manifest 中指定的 Application，把启动事件交给 WFSDK
 */
public class WFApplication extends Application {

	/** 每次进程启动新生成 */
	public static String sessionId = UUID.randomUUID().toString();
	/** 事件批次计数（见 WFEventTool） */
	public static AtomicInteger sid_index = new AtomicInteger(0);

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// super runs first, so the base context is attached before the SDK receives it. The
		// platform calls this before onCreate.
		WFSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WFSDK.getInstance().onAppCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WFSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
}
