/*
 * Loads a page bundled in the app's assets into a JavaScript-enabled WebView instead of fetching
 * an ad from a network.
 */
package com.cyvotia.app807195.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app807195.ads.IAdUpdateCallback;
import com.cyvotia.app807195.ads.IAdViewFactory;
import com.cyvotia.app807195.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {
    public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";
    
	@Override
	public WebView createAdView(Activity parentActivity, View parentView) {
		// Both methods reject a null argument with InvalidParameterException rather than returning
		// quietly.
		if(parentActivity == null) {
			throw new InvalidParameterException();
		}
		
		WebView adView = new WebView(parentActivity);
		WebViewFixer.fix(adView);
		adView.getSettings().setJavaScriptEnabled(true);
		
		return adView;
	}

	@Override
	public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
		if(adView == null) {
			throw new InvalidParameterException();
		}
		
		// The client reports only the first page finish or load error to the callback; with no
		// callback, nothing is reported.
		if(callback != null) {
			WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
			adView.setWebViewClient(client);
		}
		
		adView.loadUrl(CUSTOM_AD_URL);
	}
	
	@Override
	public boolean isSupported() {
		return true;
	}
	
}
