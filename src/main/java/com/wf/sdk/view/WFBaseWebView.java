/*
 * A plain WebView subclass whose only constructor takes an AttributeSet, so it can be inflated
 * from a layout but not built in code with a Context alone.
 */
package com.wf.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局中使用的 WebView（客服页 dialog_account_service）
 */
public class WFBaseWebView extends WebView {
	public WFBaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
