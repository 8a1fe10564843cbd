/*
 * Chooses and drives ad views by the ad type named in the app config. Creation registers one
 * factory per known type and computes enabled from three conditions: the system-level ads.enabled
 * flag, a non-empty configured ad type, and network availability at that moment. triggerAdUpdate
 * and createAdView look up the factory for the currently configured type on every call, so a
 * changed ad type takes effect without re-creating the system.
 */
package com.cyvotia.app807195.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.ads.IAdUpdateCallback;
import com.cyvotia.app807195.ads.IAdViewFactory;
import com.cyvotia.app807195.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app807195.ads.custom.CustomAdViewFactory;
import com.cyvotia.app807195.ads.debug.DebugAdViewFactory;
import com.cyvotia.app807195.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app807195.util.ConnectionUtils;
import com.cyvotia.app807195.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {
	
	/**
	 * Keyed by ad type string. A TreeMap with natural ordering throws NullPointerException on a
	 * null key, so lookups need a non-null ad type.
	 */
	private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();	
	private boolean enabled = true;								
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {		
		
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
		factories.put("custom", new CustomAdViewFactory());
		
		boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
		boolean hasAdType = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
		boolean network = ConnectionUtils.isNetworkAvailable(context);
		
		// Evaluated once at creation; losing or regaining the network later does not change it.
		enabled = sysEnabled && hasAdType && network;
		
		// Each failed condition is logged on its own line, so several debug lines can appear
		// together.
		if(!enabled && LogSystem.getLogger().isDebugEnabled()) {
			if(!sysEnabled)
				LogSystem.getLogger().debug("Ads disabled in system level config");
			if(!hasAdType)
				LogSystem.getLogger().debug("Ads disabled due to empty ad type");
			if(!network)
				LogSystem.getLogger().debug("Ads disabled due to network connection loss");
		}
		
		// Returns true even when ads are disabled, so the system still counts as created.
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private final <T, V extends View> IAdViewFactory<T, V> getFactory(String adType) {
		// An unknown type returns null. The cast is unchecked, so the caller's type arguments are
		// not verified.
		return (IAdViewFactory<T, V>) factories.get(adType);
	}

	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
				
		IAdViewFactory<Object, View> factory = getFactory(adType);
		
		if(factory != null) {
			if(factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			} else {
				LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
			}
		} else {
			LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
		}
	}

	public View createAdView(Activity parentActivity, View parentView) {
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
						
		IAdViewFactory<Object, View> factory = getFactory(adType);
		
		View view;
		
		// An unknown or unsupported type yields an empty placeholder View instead of null.
		if(factory != null && factory.isSupported()) {
			LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView);			
		} else {
			view = new View(parentActivity);			
		}
		return view;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
