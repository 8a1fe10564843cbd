/*
 * Builds the PhoneGap section screen: a title-less tab activity with a single tab hosting
 * PhoneGapActivityGroup, a sliding section list and, when ads are enabled, an ad banner. The
 * launching intent's extras are forwarded to the tab, and their section name, if any, fills the
 * slider label. The ad view is created up front but only added to the marker layout once an ad
 * update succeeds, and onDestroy detaches and releases it. Section taps go to
 * PhoneGapSectionOnClickListener, which receives the same ad view so that each tap also refreshes
 * the ad.
 */
package com.cyvotia.app807195.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.ads.IAdUpdateCallback;
import com.cyvotia.app807195.section.Sections;
import com.cyvotia.app807195.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {

	/**
	 * Stays null when ads are disabled; the click listener and onDestroy both accept a null ad
	 * view.
	 */
	private View adView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.phonegap_view);

		this.getWindow().setWindowAnimations(0);
		Bundle extras = getIntent().getExtras();
		
	    String section = extras.getString("section");
	    
        if(section!=null) {
        	TextView slider_text = (TextView)findViewById(R.id.slider_text);
        	slider_text.setText(section);
    		
        }
		
		TabHost tabHost = getTabHost();
		
		TabSpec tabSpec = tabHost.newTabSpec("PhoneGapActivityGroup");
		Intent tabIntent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		// The tab gets the same extras, so PhoneGapActivity inside it reads the same section name.
		tabIntent.putExtras(getIntent().getExtras());		
		tabSpec.setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon)).setContent(tabIntent);
		
		tabHost.addTab(tabSpec);

		tabHost.setCurrentTab(0);
		LinearLayout marker = (LinearLayout)findViewById(R.id.ad_marker);
		
		if(SystemManager.getInstance().getAdSystem().isEnabled()){
			adView = SystemManager.getInstance().getAdSystem().createAdView(this,marker);
			IAdUpdateCallback cb = new IAdUpdateCallback(){

				public void onAdUpdateFailed(int errorCode, String message) {
					LogSystem.getLogger().warn("Failed to retrieve ad.  Code ["+errorCode+"], Msg ["+message+"]");
					
				}

				public void onAdUpdateSucceeded() {
					// Only this success path adds the ad to the marker and makes it visible.
					marker.addView(adView);
					marker.setVisibility(View.VISIBLE);
				}
				
			};
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView,cb);
		}
		PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this,adView);
		Sections.initSections(this,listener);
	}

    @Override
    protected void onDestroy() {
    	// Detaches the ad view from its parent, which it has only once an ad loaded, and, if it is
    	// a WebView, destroys it before the activity goes.
    	if(adView!= null){
    		ViewGroup parent = (ViewGroup)adView.getParent();
    		if(parent != null){
    			parent.removeView(adView);
    		}
    		if(adView instanceof WebView){
    			((WebView)adView).destroy();
    		}
    		adView = null;
    	}
    	super.onDestroy();
    }
    
	@Override
	public void onBackPressed() {
		// Closes the screen directly and suppresses the exit animation, instead of relying on the
		// default back handling.
		finish();
		this.overridePendingTransition(0, 0);
	}
}
