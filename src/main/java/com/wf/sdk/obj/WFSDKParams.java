/*
 * Wraps a Properties table of developer settings and reads values as strings or ints; the static
 * isCPDebug and isTest read the instance held by WFSDK and reduce a flag to 1 or 0.
 */
package com.wf.sdk.obj;

import com.wf.sdk.WFSDK;

import java.util.Properties;

/**
 * 开发者配置（wf_developer_config.properties 的 key=value）
 */
public class WFSDKParams {
	private final Properties configs;

	public WFSDKParams() {
		this(new Properties());
	}

	/**
	 * Keeps the given Properties itself, so later changes to that table show through this object.
	 */
	public WFSDKParams(Properties configs) {
		this.configs = configs;
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	/** 没有该项或不是整数时为 Integer.MIN_VALUE */
	public int getInt(String key) {
		String value = getString(key);
		try {
			// Trims before parsing: " 5 " gives 5, while "abc" or a missing key gives
			// Integer.MIN_VALUE.
			return value == null ? Integer.MIN_VALUE : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}
	}

	public String getString(String key) {
		return configs.getProperty(key);
	}

	@Override
	public String toString() {
		return configs.toString();
	}

	/** CPDebug=1 时为 1，否则 0 */
	public static int isCPDebug() {
		// A value such as "true" fails parsing, becomes Integer.MIN_VALUE and so yields 0.
		return WFSDK.getInstance().getSDKParams().getInt("CPDebug") == 1 ? 1 : 0;
	}

	/** isTest=1 时为 1，否则 0 */
	public static int isTest() {
		return WFSDK.getInstance().getSDKParams().getInt("isTest") == 1 ? 1 : 0;
	}
}
