/*
 * Implementations are created by reflection through WFSDKTools.newApplicationInstance, which needs
 * a public no-argument constructor and returns null on failure.
 */
package com.wf.sdk.itfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道的 Application 代理，类名写在 meta-data（key 含 "_WFApplication"）
 */
public interface WFIApplicationListener {
	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration config);
}
