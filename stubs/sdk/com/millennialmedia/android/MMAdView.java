// Stand-in for the Millennial Media ad SDK: the ad view ads.millennial.MillennialAdViewFactory
// creates. A plain empty view that logs ad requests; no ad is fetched or shown.
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

	private final String appId;
	private final String adType;

	/**
	 * The refresh interval and metadata are not used by the stand-in.
	 */
	public MMAdView(Activity context, String appId, String adType, int refreshInterval,
			Hashtable<String, String> metaData) {
		super(context);
		this.appId = appId;
		this.adType = adType;
	}

	public void callForAd() {
		Log.d("MMAdView", "Ad requested: " + adType + " for " + appId);
	}
}
