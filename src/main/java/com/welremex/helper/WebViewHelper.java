/*
 * Loads an HTML string into a WebView, with UTF-8 as default text encoding and no base URL.
 */
package com.welremex.helper;

import android.webkit.WebView;

public class WebViewHelper {

	public static void setData(WebView webView, String html) {
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadDataWithBaseURL(null, html, "text/html", null, null);
	}
	
}
