/*
 * Sends every URL a WebView tries to load to one of four handlers, chosen by the URL's scheme, so
 * the view itself never navigates. The handlers are fixed at construction, and the one for an
 * arriving scheme must not be null.
 */
package com.cyvotia.app807195.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient {

    private MediaLinkInterceptorHandler audioHandler;
    private MediaLinkInterceptorHandler videoHandler;
    private MediaLinkInterceptorHandler mapHandler;
    private MediaLinkInterceptorHandler linkHandler;

    public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler,
                                       MediaLinkInterceptorHandler videoHandler,
                                       MediaLinkInterceptorHandler mapHandler,
                                       MediaLinkInterceptorHandler linkHandler) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.linkHandler = linkHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String testUrl = url.toLowerCase().trim();

        if (testUrl.startsWith("playaudio://")) {
            audioHandler.handleUrl(url);
        } else if (testUrl.startsWith("playvideo://")) {
            videoHandler.handleUrl(url);
        } else if (testUrl.startsWith("showmap://")) {
            mapHandler.handleUrl(url);
        } else {
            linkHandler.handleUrl(url);
        }

        // True tells the WebView that the load was handled, even for ordinary links passed to
        // linkHandler.
        return true;
    }

    public static interface MediaLinkInterceptorHandler {
        public void handleUrl(String url);
    }

}
