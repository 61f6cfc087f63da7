/*
 * URL-form-encodes a string as UTF-8, where "a b&c" becomes "a+b%26c", and returns "" for null.
 */
package com.wf.sdk.utils.netutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WFURLCoderUtils {

	/** UTF-8 编码，null 得到 "" */
	public static String toURLEncoded(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
