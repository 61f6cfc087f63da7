/*
 * Lazy singleton whose init asks WFPluginFactory for plugin type 9; the log shows the created
 * object, or null when the type isn't listed or loading failed.
 */
package com.wf.sdk.plug;

import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.WFPluginFactory;

/**
 * 语音插件(类型9): 由插件类自己的构造完成初始化
 */
public class WFVoice {
	private final static String TAG = WFVoice.class.getSimpleName();

	private static WFVoice instance;

	private WFVoice() {
	}

	public static WFVoice getInstance() {
		if (instance == null) {
			instance = new WFVoice();
		}
		return instance;
	}

	public void init() {
		WFLogUtil.iT(TAG, "voice plugin=" + WFPluginFactory.getInstance().initPlugin(9));
	}
}
