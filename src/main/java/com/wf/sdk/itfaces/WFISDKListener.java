/*
 * Game-side receiver for init, login, logout, pay and generic code/message results; onPayResult
 * carries the product id and name of a successful payment.
 */
package com.wf.sdk.itfaces;

import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFPayResult;

/**
 * 游戏实现，接收 SDK 的回调
 */
public interface WFISDKListener {
	void onResult(int code, String msg);

	void onInitResult(WFInitResult result);

	void onLoginResult(WFLoginResult result);

	void onLogout();

	void onPayResult(WFPayResult result);
}
