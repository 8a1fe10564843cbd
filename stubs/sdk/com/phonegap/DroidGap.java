// Stand-in for the PhoneGap hybrid-app host: base class of phonegap.PhoneGapActivity. Its content
// is one WebView with JavaScript on, which loadUrl shows the page in; no native bridge.
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class DroidGap extends Activity {

	private WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		setContentView(appView);
	}

	/**
	 * Needs onCreate to have run first.
	 */
	public void loadUrl(String url) {
		appView.loadUrl(url);
	}
}
