package com.cyvotia.app807195.util;

import android.webkit.WebView;

/**
 * No-op implementation used below API 11.
 */
public class Api7WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView webView) {
		// do nothing.  No issue to fix below api 11
	}

}
