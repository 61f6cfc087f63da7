/*
 * Lazy singleton holding at most one TimerTask; stopTask cancels and clears it, so a second call
 * does nothing.
 */
package com.wf.sdk.utils.antiaddicti;

import java.util.TimerTask;

/**
 * 防沉迷计时
 */
public class WFAntiAddictionUtil {

	private static WFAntiAddictionUtil instance;

	private TimerTask task;

	private WFAntiAddictionUtil() {
	}

	public static WFAntiAddictionUtil getInstance() {
		if (instance == null) {
			instance = new WFAntiAddictionUtil();
		}
		return instance;
	}

	// 取消待执行的计时任务(登出时)
	public void stopTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
}
