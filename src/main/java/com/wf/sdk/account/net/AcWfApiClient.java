/*
 * Sends account requests as JSON POSTs to the SDK's OL host through one shared OkHttpClient with
 * 15-second connect and read timeouts. Each public call starts from body(), which adds the app,
 * sub-app and channel ids, then adds its own fields and hands off to post. post enqueues the call.
 * Every outcome, including a URL that cannot be built, goes through deliver, so the callback sees
 * onResponse or onError followed by onAfter on the main thread.
 */
package com.wf.sdk.account.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.wf.sdk.WFSDK;
import com.wf.sdk.account.acbean.AcWfResponseResult;
import com.wf.sdk.account.iwfcallback.AcWfGsonCallback;
import com.wf.sdk.account.utils.AcWfResourceUtils;
import com.wf.sdk.utils.WFLogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 账号接口: POST JSON 到 OL_HOST, 回调在主线程
 */
public class AcWfApiClient {
	private static final String TAG = AcWfApiClient.class.getSimpleName();
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final Gson GSON = new Gson();
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

	public static void sendPhone(String phone, AcWfGsonCallback callback) {
		Map<String, Object> body = body();
		body.put("phone", phone);
		post("/account/sendPhone", body, callback);
	}

	public static void LoginByPhone(String phone, String code, AcWfGsonCallback callback) {
		Map<String, Object> body = body();
		body.put("phone", phone);
		body.put("code", code);
		post("/account/loginByPhone", body, callback);
	}

	public static void bindPhone(String username, String token, String phone, String code, AcWfGsonCallback callback) {
		Map<String, Object> body = body();
		body.put("username", username);
		body.put("token", token);
		body.put("phone", phone);
		body.put("code", code);
		post("/account/bindPhone", body, callback);
	}

	public static void getQuickRegisterInfo(AcWfGsonCallback callback) {
		post("/account/quickRegisterInfo", body(), callback);
	}

	// password 已是 md5
	public static void oneQuickRegister(String username, String password, AcWfGsonCallback callback) {
		Map<String, Object> body = body();
		body.put("username", username);
		body.put("password", password);
		post("/account/register", body, callback);
	}

	/**
	 * 服务端错误码对应的提示, 没有对应文字时用通用提示带上错误码
	 */
	public static String getErrorMsg(Context context, int code) {
		// Example: code 1003 looks up account_string_error_1003. If no such string exists, the
		// generic text is formatted with 1003 as its argument.
		int id = AcWfResourceUtils.getStringId(context, "account_string_error_" + code);
		if (id != 0) {
			return context.getString(id);
		}
		return context.getString(AcWfResourceUtils.getStringId(context, "account_string_error_other"), code);
	}

	private static Map<String, Object> body() {
		// A fresh map per request, so fields added by one call never leak into another.
		Map<String, Object> body = new HashMap<>();
		body.put("appId", WFSDK.getInstance().getSefSDKAppID());
		body.put("subAppId", WFSDK.getInstance().getSubSDKAppId());
		body.put("channelId", WFSDK.getInstance().getCurrChannel());
		return body;
	}

	private static void post(String path, Map<String, Object> body, final AcWfGsonCallback callback) {
		// The id handed to every callback method is always 0.
		final int id = 0;
		final Request request;
		try {
			request = new Request.Builder().url(WFSDK.getInstance().getOLHost() + path)
					.post(RequestBody.create(JSON, GSON.toJson(body))).build();
		} catch (IllegalArgumentException e) {
			// Request.Builder.url throws this when host plus path is not a valid http or https
			// URL. onBefore is then skipped, but onError and onAfter still run.
			WFLogUtil.iT(TAG, path + " bad OL_HOST:" + e);
			deliver(callback, null, null, e, id);
			return;
		}
		// Runs on the calling thread, before the call is queued.
		callback.onBefore(request, id);
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(callback, call, null, e, id);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					String text = response.body().string();
					WFLogUtil.iT(TAG, path + " " + response.code() + " " + text);
					// A non-2xx status and a body without a result object both become an
					// IOException carrying status and body. A JSON syntax error from Gson lands in
					// the same catch.
					AcWfResponseResult result = response.isSuccessful() ? GSON.fromJson(text, AcWfResponseResult.class) : null;
					if (result == null || result.result == null) {
						throw new IOException("HTTP " + response.code() + ": " + text);
					}
					deliver(callback, call, result, null, id);
				} catch (Exception e) {
					deliver(callback, call, null, e, id);
				} finally {
					// Closing in finally releases the connection on every path.
					response.close();
				}
			}
		});
	}

	private static void deliver(final AcWfGsonCallback callback, final Call call, final AcWfResponseResult result,
								final Exception e, final int id) {
		// onAfter is in finally, so it runs even if onResponse or onError throws.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (result != null) {
						callback.onResponse(result, id);
					} else {
						callback.onError(call, e, id);
					}
				} finally {
					callback.onAfter(id);
				}
			}
		});
	}
}
