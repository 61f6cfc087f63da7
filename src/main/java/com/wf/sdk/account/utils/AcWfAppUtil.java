/*
 * Whole-string regex checks: matches needs the entire input to fit, and null always fails.
 */
package com.wf.sdk.account.utils;

/**
 * 输入检查, 规则与提示文字一致
 */
public class AcWfAppUtil {

	// 11 位手机号, 1 开头, 第二位 3-9
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	// 账号: 6-20 位字母、数字或下划线, 以字母开头
	public static boolean checkRegisterAccount(String account) {
		// Example: abc12 is 5 characters and fails, while a_b12c passes because \w allows
		// underscores.
		return account != null && account.matches("[A-Za-z]\\w{5,19}");
	}

	// 密码: 6-20 位字母或数字
	public static boolean checkPassword(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}
}
