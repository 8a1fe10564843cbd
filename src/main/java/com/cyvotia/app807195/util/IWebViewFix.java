/*
 * Version-specific adjustment applied to a WebView, chosen by WebViewFixer.
 */
package com.cyvotia.app807195.util;

import android.webkit.WebView;

public interface IWebViewFix {
	void fix(WebView webView);
}
