/*
 * Fans each analytics call out to a list of analytics plugins that are loaded by type code when
 * the object is built. The constructor fills the list through the plugin factory. Every overridden
 * method logs once and then forwards the same arguments to each plugin in load order.
 */
package com.wf.sdk.event;

import android.app.Activity;

import com.wf.sdk.adaimpl.WFAppEventsAdapter;
import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFUserRoleInfo;
import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计集合
 */

public class AppEventsAllWFSDK extends WFAppEventsAdapter {
	protected static final String TAG = AppEventsAllWFSDK.class.getSimpleName();
	/**
	 * Filled only in the constructor, and it never holds null because null plugins are skipped.
	 */
	private List<WFAppEventsAdapter> appEventPlugins = new ArrayList<WFAppEventsAdapter>();

	/**
	 * The context argument is not kept, since the factory creates the plugins. If no plugin loads,
	 * every later call only writes a log line.
	 */
	public AppEventsAllWFSDK(Activity context) {
		initAppEventPlugin();
	}

	@Override
	public void init() {
		WFLogUtil.iT(TAG, "统计初始化，统计插件数量 == " + appEventPlugins.size());
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.init();
		}
	}

	@Override
	public void login(String accountId) {
		WFLogUtil.iT(TAG, "统计登录");
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.login(accountId);
		}

	}

	@Override
	public void register(String accountId) {
		WFLogUtil.iT(TAG, "统计注册");
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.register(accountId);
		}
	}

	@Override
	public void payStart(WFPayParams data) {
		WFLogUtil.iT(TAG, "统计支付开始");
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.payStart(data);
		}
	}

	@Override
	public void paySucess(WFPayParams data) {
		WFLogUtil.iT(TAG, "统计支付成功");
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.paySucess(data);
		}
	}

	@Override
	public void payFail(WFPayParams data) {
		WFLogUtil.iT(TAG, "统计支付失败");
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.payFail(data);
		}
	}

	@Override
	public void setEvent(String eventName) {
		WFLogUtil.iT(TAG, "统计事件 " + eventName);
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.setEvent(eventName);
		}
	}

	@Override
	public void setEvent(WFUserRoleInfo userExtraData) {
		// String concatenation prints "null" for a null argument, and that null is still forwarded
		// to every plugin.
		WFLogUtil.iT(TAG, "统计事件 " + userExtraData);
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.setEvent(userExtraData);
		}
	}

	@Override
	public void toOLStore() {
		WFLogUtil.iT(TAG, "toOLStore");
		for (WFAppEventsAdapter plugin : appEventPlugins) {
			plugin.toOLStore();
		}
	}

	private void initAppEventPlugin() {
		WFLogUtil.iT(TAG, "统计插件反射初始化");
		// 需要反射加载的统计插件类型
		int[] eventTypeArr = {20, 21, 22, 28};
		for (int i = 0; i < eventTypeArr.length; i++) {
			// The factory result is cast directly, so a non-null object of another type throws
			// ClassCastException and aborts construction.
			WFAppEventsAdapter eventsPlugin = (WFAppEventsAdapter) WFPluginFactory.getInstance().initPlugin(eventTypeArr[i]);
			if (eventsPlugin != null) {
				appEventPlugins.add(eventsPlugin);
			}
		}
	}
}
