/*
 * Shows ads from a configured proxy in a JavaScript-enabled WebView. triggerAdUpdate asks
 * AdUponUrlBuilder for a URL and can attach a CustomAdViewClient to relay the load result. It then
 * loads either a script-tag page or the URL itself, depending on the app's display type. The
 * builder uses the same display-type test to pick the URL's path segment, so the two must stay in
 * step.
 */
package com.cyvotia.app807195.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.ads.IAdUpdateCallback;
import com.cyvotia.app807195.ads.IAdViewFactory;
import com.cyvotia.app807195.ads.custom.CustomAdViewClient;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.WebViewFixer;
import com.socialize.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {
	
	private final AdUponUrlBuilder builder = new AdUponUrlBuilder();
	/**
	 * Holds the URL built by the most recent triggerAdUpdate, or null when that call had no view.
	 */
	String url = null;
	
	public AdUponAdViewFactory() {}
	
	@Override
	public WebView createAdView(Activity parentActivity, View parentView) {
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
		// With no view, no URL is built and the method does nothing.
		url = (adView != null) ? builder.buildUrl(adView.getContext()) : null;

        if(adView != null && url != null) {
            if(LogSystem.getLogger().isDebugEnabled()) {
                LogSystem.getLogger().debug("Loading adupon url ["+url+"]");
            }

            // Without a callback the view's client is left unchanged and no result is reported.
            if(callback != null) {
                WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
                adView.setWebViewClient(client);
            }

            String adUponDisplayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();

            // Empty or "JS" (any case) embeds the URL as a script in a small centred page with an
            // empty base URL; any other value loads the URL directly.
            if(StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
                String data = "<html><body style=\"margin:0px;padding:0px\">" +
                        "<div align=\"center\" style=\"margin:0px;padding:0px\">" +
                        "<script src=\""+url+"\"></script>" +
                        "</div>" +
                        "</body></html>";
                adView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
            }
            else {
                adView.loadUrl(url);
            }
        }
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
