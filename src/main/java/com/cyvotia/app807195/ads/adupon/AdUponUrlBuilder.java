/*
 * Assembles the ad request URL from system and app config, device identifiers and, when known, the
 * current location. Segments are slash-separated key.value pairs appended in a fixed order after
 * the base URL.
 */
package com.cyvotia.app807195.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.systems.LocationSystem;
import com.socialize.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {
    
    public String buildUrl(Context context) {
    	SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

		StringBuilder builder = new StringBuilder();
		// The base URL comes from config, with the second argument as the fallback value.
		builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

        String adUponDisplayType = appConfig.getAdUponDisplayType();
        // Same display-type test as the factory: empty or "JS" selects the script path "j/",
        // anything else "f/".
        if(StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
            builder.append("j/");
        }
        else {
            builder.append("f/");
        }

		builder.append(sysConfig.getProperty("ads.adupon.network.id"));
		builder.append("/");
		builder.append(sysConfig.getProperty("ads.adupon.site.id"));
		// The ad size is fixed at 320 by 50 whatever the device screen.
		builder.append("/0/");
		builder.append("w.320/h.50/");
		
		// add device id
		builder.append("d.");
		builder.append(Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID));
		
		// add mmn
		builder.append("/");
		builder.append("mmn.");
		builder.append(Build.DEVICE);
		
		// append rn
		builder.append("/");
		builder.append("rn.");
		// A random value in [0, 1), e.g. rn.0.4172, makes each built URL different.
		builder.append(String.valueOf(Math.random()));
		
		// add app id
		int appID = appConfig.getAppID(); 
		builder.append("/");
		builder.append("aid.");
		builder.append(String.valueOf(appID));

        String appName;
		try {
			// Encoding keeps the name from breaking the path; for example "My App" becomes
			// "My+App" and a slash becomes %2F.
			appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Fall back to the unencoded name
			appName = appConfig.getAppName();
		}
		
		// add app (name)
		builder.append("/");
		builder.append("app.");
		builder.append(appName);

        LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();
        // Latitude and longitude are added only when a location system exists and has a location.
        if(locationSystem != null) {
            Location location = locationSystem.getLocation();
            if(location != null) {
                builder.append("/");
                builder.append("lt.");
                builder.append(location.getLatitude());
                builder.append("/");
                builder.append("lg.");
                builder.append(location.getLongitude());
            }
        }

        // The URL always ends with a slash, with or without location.
        builder.append("/");
		
		return builder.toString();
    }
    
}
