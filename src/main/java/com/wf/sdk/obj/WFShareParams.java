/*
 * Public fields with no defaults; any of title, content or url may be null.
 */
package com.wf.sdk.obj;

/**
 * 分享内容，由分享插件读取
 */
public class WFShareParams {
	public String title;
	public String content;
	public String url;
}
