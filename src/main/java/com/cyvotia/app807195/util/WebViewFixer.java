/*
 * Chooses the WebView fix once, at class load, by SDK level: a software layer from Honeycomb on,
 * and a no-op below.
 */
package com.cyvotia.app807195.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {

	static IWebViewFix fixer;

	static {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fixer = new Api11WebViewFix();
		}else {
			fixer = new Api7WebViewFix();
		}
	}

	public static void fix(WebView webView) {
		fixer.fix(webView);
	}
}
