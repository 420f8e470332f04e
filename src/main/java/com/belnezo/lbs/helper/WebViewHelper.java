/*
 * Prepares a banner WebView: JavaScript on, and a plain WebViewClient so followed links load
 * inside the same view.
 */
package com.belnezo.lbs.helper;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewHelper {
	/**
	 * 横幅WebView：开启js（页面调用window.daxi.loadURL），链接在其内打开
	 */
	public static void initWebView(Activity activity, WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}
}
