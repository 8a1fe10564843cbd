package com.cyvotia.app807195.ads.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app807195.ads.IAdUpdateCallback;
import com.cyvotia.app807195.error.ErrorHandler;

/**
 * 
 * WebViewClient that notifies the ad update callback once, when the content
 * has finished loading or failed to load.
 *
 */
public class CustomAdViewClient extends WebViewClient {
	
	private final IAdUpdateCallback callback;	
	private final Context activityContext; //used to open new browser for links 
	
	public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
		this.callback = callback;
		this.activityContext = activityContext;
	}
	
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link the ad opens goes to an external activity, and returning true keeps this view
		// on the ad. A link no installed app handles opens nothing.
		Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activityContext.startActivity(intentToPass);
		} catch (ActivityNotFoundException e) {
			ErrorHandler.handleSimpleWarning("No activity for ad link " + url, e);
		}
		return true;
	}

	/**
	 * Lets only the first finish or error reach the callback; later page loads report nothing.
	 */
	boolean isBasicDataLoaded = false;
	@Override
	public void onPageFinished(WebView view, String url) {
		if( !isBasicDataLoaded ) {
			isBasicDataLoaded = true;
			callback.onAdUpdateSucceeded();
		}
		
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {	
		if( !isBasicDataLoaded ) {
			isBasicDataLoaded = true;
			callback.onAdUpdateFailed(errorCode, description);
		}
	}
	
}
