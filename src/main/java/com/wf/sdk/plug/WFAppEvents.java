/*
 * Lazy singleton that loads one statistics aggregator by class name through WFPluginFactory,
 * initializes it, and forwards account registration to it. init must run before register, which
 * does nothing while the aggregator is missing.
 */
package com.wf.sdk.plug;

import com.wf.sdk.WFSDK;
import com.wf.sdk.adaimpl.WFAppEventsAdapter;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;

/**
 * 统计入口：加载统计集合 AppEventsAllWFSDK（它按插件列表加载 20/21/22/28 类统计插件）
 */
public class WFAppEvents {
	private final static String TAG = WFAppEvents.class.getSimpleName();

	private static WFAppEvents instance;

	private WFAppEventsAdapter appEvents;

	private WFAppEvents() {
	}

	public static WFAppEvents getInstance() {
		if (instance == null) {
			instance = new WFAppEvents();
		}
		return instance;
	}

	public void init() {
		// loadObject returns null on any load failure, and Class.cast passes null through, so a
		// failed load ends in the log branch below.
		appEvents = WFAppEventsAdapter.class.cast(WFPluginFactory.getInstance()
				.loadObject("com.wf.sdk.event.AppEventsAllWFSDK", WFSDK.getInstance().getContext()));
		if (appEvents != null) {
			appEvents.init();
		} else {
			WFLogUtil.iT(TAG, "AppEventsAllWFSDK 加载失败");
		}
	}

	public void register(String accountId) {
		if (appEvents != null) {
			appEvents.register(accountId);
		}
	}
}
