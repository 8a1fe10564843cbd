/*
 * Creates ad views from the Millennial Media SDK, configured from system and app settings gathered
 * into a MillennialExtras. triggerAdUpdate requests an ad and reports success immediately, and the
 * provider is offered only on older Android versions.
 */
package com.cyvotia.app807195.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.ads.IAdUpdateCallback;
import com.cyvotia.app807195.ads.IAdViewFactory;
import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.util.DisplayUtils;
import com.cyvotia.app807195.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {
	
	public MillennialAdViewFactory() {		
	}
	
	@Override
	public MMAdView createAdView(Activity parentActivity, View parentView) {

        // Extras are rebuilt from config on each call, so config changes apply to the next view
        // created.
        MillennialExtras extras = getExtras();
	
		MMAdView adview = new MMAdView(
				parentActivity, 
				extras.getAppId(), 
				extras.getAdType(),
				extras.getRefreshInterval(),
				extras.getMetaData());
		
		adview.setId(UIUtils.getNextViewId(parentView));
	
		return adview;
	}

    private MillennialExtras getExtras() {
        MillennialExtras extras = new MillennialExtras();
        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        String type = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
        // Height defaults to 53 and, like the screen width in pixels, passes through
        // DisplayUtils.getDIP; both go into the metadata table as strings.
        int height = sysConfig.getIntProperty("ads.raw.height", 53);
        String adTag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();

        // The refresh interval is never set here, so the view is created with the default of -1.
        extras.setAppId(adTag);
        extras.setAdType(type);
        extras.setTestMode(true);

        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("width", String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels)));
        hashtable.put("height", String.valueOf(DisplayUtils.getDIP(height)));
        extras.setMetaData(hashtable);
        return extras;
    }

    @Override
	public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
		// Success is reported right after the request is issued, not when an ad actually arrives.
		adView.callForAd();
		if(callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		// Only supported below API level 16
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
	}

}
