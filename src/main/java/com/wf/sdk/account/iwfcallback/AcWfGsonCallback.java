/*
 * Receives one account request's outcome. onBefore and onAfter default to no-ops, and
 * AcWfApiClient always passes 0 as id.
 */
package com.wf.sdk.account.iwfcallback;

import com.wf.sdk.account.acbean.AcWfResponseResult;

import okhttp3.Call;
import okhttp3.Request;

/**
 * AcWfApiClient 的回调, 都在主线程: onBefore, onResponse 或 onError, onAfter
 */
public abstract class AcWfGsonCallback {
	public void onBefore(Request request, int id) {
	}

	public void onAfter(int id) {
	}

	public abstract void onResponse(AcWfResponseResult response, int id);

	public abstract void onError(Call call, Exception e, int id);
}
