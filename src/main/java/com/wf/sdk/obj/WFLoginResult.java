/*
 * Immutable holder built once with user id, token, signature and time, all as strings; the getters
 * only return them, and toString prints every field, token and sign included.
 */
package com.wf.sdk.obj;

/**
 * 登录结果：游戏向自己服务端校验所需的用户 id、token、签名和时间
 */
public class WFLoginResult {
	private final String userId;
	private final String token;
	private final String sign;
	private final String time;

	/**
	 * No null checks here; any argument may be null and is returned exactly as given.
	 */
	public WFLoginResult(String userId, String token, String sign, String time) {
		this.userId = userId;
		this.token = token;
		this.sign = sign;
		this.time = time;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getSign() {
		return sign;
	}

	public String getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "WFLoginResult{userId=" + userId + ", token=" + token + ", sign=" + sign + ", time=" + time + "}";
	}
}
