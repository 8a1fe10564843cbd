/*
 * Displays one feed entry. onCreate reads the feed and entry URLs from the intent extras and wraps
 * the layout in an action bar built from them. It then looks the entry up in the feed store and
 * loads its formatted HTML into the WebView. A link interceptor sends the page's four kinds of
 * links to handlers: audio goes to the audio service client, video and plain links go to
 * WebUtils.goToLink, and the map link goes to MapViewActivity. The audio client is bound in
 * onCreate and released and unbound in onDestroy, so the two calls pair up over the activity's
 * life.
 */
package com.cyvotia.app807195.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.UiExtra;
import com.cyvotia.app807195.feed.FeedFormatter;
import com.cyvotia.app807195.feed.IFeedStore;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.media.audio.AudioService;
import com.cyvotia.app807195.media.audio.AudioServiceClient;
import com.cyvotia.app807195.socialize.SocializeUtils;
import com.cyvotia.app807195.util.WebViewFixer;
import com.cyvotia.app807195.web.WebUtils;
import com.cyvotia.app807195.web.WebViewMediaLinkInterceptor;
import com.cyvotia.app807195.web.WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler;

/**
 * Shows one feed entry, found by the "url" (feed) and "entry_url" extras, as HTML under the
 * Socialize action bar. The page's media buttons play audio, open video or show a map; other
 * links open outside.
 */
public class WebViewActivity extends BaseActivity
{
    /**
     * Set in onCreate and used by the audio handler for as long as the page is shown; onDestroy
     * assumes it is non-null.
     */
    private AudioServiceClient audioClient;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String feedUrl = getIntent().getExtras().getString("url");
        String entryUrl = getIntent().getExtras().getString("entry_url");
        String caption = getIntent().getExtras().getString("caption");

        SocializeUtils socialize = new SocializeUtils();

        // insertActionBar returns the view to show, and findViewById below can only find the
        // WebView once this call has set it as content.
        setContentView(socialize.insertActionBar(this, R.layout.feed_web_view, feedUrl, entryUrl, caption));

        WebView webView = (WebView) findViewById(R.id.feed_entry_webview);
        WebViewFixer.fix(webView);

        IFeedStore store = SystemManager.getInstance().getFeedSystem().getFeedStore();
        // Null when the store holds nothing for this feed and entry pair; the HTML branch below
        // handles that case, while the handlers read entry directly.
        final Entity entry = store.getFeedEntry(feedUrl, entryUrl);
        final WebUtils webUtils = new WebUtils();

        audioClient = new AudioServiceClient();
        // Bound before any link can be clicked, so a later play request can reach a running
        // service; play reports false when it cannot, and the audio handler checks for that.
        audioClient.doBindService();

        // The media handlers use the entry; their buttons only appear when it was found.
        webView.setWebViewClient(new WebViewMediaLinkInterceptor(new MediaLinkInterceptorHandler()
        {
            public void handleUrl(String url)
            {
                // The clicked URL is ignored; what gets played is the entry's own playable audio
                // URL.
                String audioUrl = entry.getPlayableAudioUrl();

                // With no service running yet, it is started with the URL and plays it itself.
                if (!audioClient.play(audioUrl))
                {
                    Intent intent = new Intent(WebViewActivity.this, AudioService.class);
                    intent.putExtra(UiExtra.URL, audioUrl);
                    startService(intent);
                }
            }
        }, new MediaLinkInterceptorHandler()
        {
            public void handleUrl(String url)
            {
                // Opens the entry's playable video URL rather than the clicked one; a false result
                // from goToLink shows the video error toast.
                if (!webUtils.goToLink(WebViewActivity.this, entry.getPlayableVideoUrl()))
                {
                    Toast.makeText(WebViewActivity.this, R.string.video_error_message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new MediaLinkInterceptorHandler()
        {
            public void handleUrl(String url)
            {
                Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
                // The coordinates and title travel as the extras "lat", "long" and "caption", so
                // these keys must match the ones the map screen reads.
                intent.putExtra("lat", entry.getGeoPointLat());
                intent.putExtra("long", entry.getGeoPointLong());
                intent.putExtra("caption", entry.getTitle());
                startActivity(intent);
            }
        }, new MediaLinkInterceptorHandler()
        {
            public void handleUrl(String url)
            {
                // The fourth handler receives the remaining links and opens the clicked URL
                // itself; on failure it shows the same error text as a missing entry.
                if (!webUtils.goToLink(WebViewActivity.this, url))
                {
                    Toast.makeText(WebViewActivity.this, R.string.url_link_error_message, Toast.LENGTH_SHORT).show();
                }
            }
        }));

        String html;
        if (entry != null)
        {
            html = new FeedFormatter().format(this, entry);
        }
        else
        {
            // Without an entry, the page shows the link error string instead of content.
            html = getString(R.string.url_link_error_message);
        }

        // With the feed URL as base, relative links and images in the entry's HTML resolve against
        // the feed's address; no history URL is passed.
        webView.loadDataWithBaseURL(feedUrl, html, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy()
    {
        // Leaving the entry stops its audio.
        audioClient.release();
        // Unbinding pairs with doBindService in onCreate and runs before super.onDestroy.
        audioClient.doUnbindService();

        super.onDestroy();
    }
}
