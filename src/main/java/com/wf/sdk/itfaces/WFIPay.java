/*
 * A single method: pay takes the WFPayParams the game filled in and starts a channel payment.
 */
package com.wf.sdk.itfaces;

import com.wf.sdk.obj.WFPayParams;

/**
 * 渠道支付插件（插件类型 2）实现
 */
public interface WFIPay {
	void pay(WFPayParams data);
}
