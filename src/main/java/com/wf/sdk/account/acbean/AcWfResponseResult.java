/*
 * Gson fills these public fields from the JSON keys of the same names. A key missing from the
 * reply leaves its field null or 0.
 */
package com.wf.sdk.account.acbean;

/**
 * 账号接口的返回, 字段名是服务端的短名
 */
public class AcWfResponseResult {
	public Result result;
	public User user;
	public Session session;
	// 未成年限制码
	public int rn;

	public static class Result {
		// 2000 成功
		public int a;
		public String b;
	}

	public static class User {
		// a 用户 id, b 密码, d 绑定的手机号
		public String a;
		public String b;
		public String d;
		// j 实名状态, k 实名控制, n 支付实名控制
		public int j;
		public int k;
		public int n;
	}

	public static class Session {
		// a token, b 时间, d 登录 token, s 签名
		public String a;
		public String b;
		public String d;
		public String s;
	}
}
