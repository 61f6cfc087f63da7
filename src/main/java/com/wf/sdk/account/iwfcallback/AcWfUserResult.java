/*
 * Plain holder filled by resolverResponse. checkAuth reads its two auth fields to decide whether a
 * tip dialog comes first.
 */
package com.wf.sdk.account.iwfcallback;

/**
 * 登录 / 注册成功后交给 AccountWfCenter 的用户信息
 */
public class AcWfUserResult {
	public int code;
	public String username;
	// 回调给游戏的用户 id
	public String usernameToCp;
	public String token;
	public String sign;
	public String time;
	public int user_auth_status;
	public int user_auth_control;
}
