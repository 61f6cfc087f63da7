/*
 * Declared abstract though every method has an empty body, so it cannot be created directly, and a
 * subclass reports only the events it overrides.
 */
package com.wf.sdk.adaimpl;

import com.wf.sdk.obj.WFPayParams;
import com.wf.sdk.obj.WFUserRoleInfo;

/**
 * 统计插件基类：空实现，子类只重写需要上报的方法
 */
public abstract class WFAppEventsAdapter {
	public void init() {
	}

	public void login(String accountId) {
	}

	public void register(String accountId) {
	}

	public void payStart(WFPayParams data) {
	}

	public void paySucess(WFPayParams data) {
	}

	public void payFail(WFPayParams data) {
	}

	public void setEvent(String eventName) {
	}

	public void setEvent(WFUserRoleInfo data) {
	}

	public void toOLStore() {
	}
}
