/*
 * Shows the page named by the url extra in a full-screen WebView with JavaScript on. The plain
 * WebViewClient keeps link navigation inside this WebView instead of handing it to another app.
 */
package com.wf.sdk.account.act;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示 intent 中 "url" 页面的 Activity
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
