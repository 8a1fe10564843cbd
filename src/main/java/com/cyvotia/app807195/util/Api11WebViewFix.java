/*
 * Puts the WebView on a software layer, turning off hardware acceleration for it.
 */
package com.cyvotia.app807195.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView webView) {
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

}
