/*
 * Robolectric tests of a news entry's page. Tapping a feed row starts WebViewActivity, which loads
 * HTML built by FeedFormatter. The page has playaudio, playvideo or showmap links only for the
 * media the entry has. The tests fire those links through the page's WebViewClient and check the
 * result. Audio goes through AudioService, whether it is already running or started with the URL.
 * Video needs an app that views the URL, other links leave the app, and the map link opens
 * MapViewActivity with the entry's coordinates.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.activity.MapViewActivity;
import com.cyvotia.app807195.activity.WebViewActivity;
import com.cyvotia.app807195.feed.FeedFormatter;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.media.audio.AudioService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class EntryTest extends AppTestCase
{
    private static final String AUDIO = HOST + "/media/council-week.mp3";
    private static final String VIDEO = HOST + "/media/tram-test-run.mp4";

    @Test
    public void tappingAFeedRowOpensItsPageAndTheAudioButtonPlaysThroughTheAudioService() throws Exception
    {
        MainActivity main = startMain();
        Application app = RuntimeEnvironment.getApplication();
        // Row 2 of the stub news feed is the audio entry.
        Intent open = tapRow(main, 2);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // url carries the feed's URL; the entry itself is identified by entry_url.
        assertEquals(NEWS, open.getStringExtra("url"));
        assertEquals("cyvotia-news-2", open.getStringExtra("entry_url"));
        assertEquals("Podcast: the council week in ten minutes", open.getStringExtra("caption"));

        WebViewActivity entry = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = (WebView) entry.findViewById(R.id.feed_entry_webview);
        // Socialize is off in the config: the page is the whole content, with no bar above it.
        assertSame(web, ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0));
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(">Podcast: the council week in ten minutes<"));
        assertTrue(page.contains("playaudio://"));
        // Only the audio button appears, since this entry has no video and no coordinates.
        assertFalse(page.contains("playvideo://") || page.contains("showmap://"));

        // ShadowMediaPlayer needs info registered for a data source before it accepts it. Here
        // that is 60000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Collects every player created from here on, so the first tap's player is players.get(0)
        // and the second's is players.get(1).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // AudioSystem started the service with a plain intent when the app started; it plays nothing.
        Intent plain = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), plain.getComponent().getClassName());
        // startCommand with the plain intent runs the service without a URL, so it creates no
        // player.
        ServiceController<AudioService> running = Robolectric.buildService(AudioService.class, plain).create().startCommand(0, 1);
        assertTrue(players.isEmpty());

        // The link's host is ignored; the audio URL comes from the entry, not from the link.
        click(web, "playaudio://this-does-not-matter");
        shadowOf(Looper.getMainLooper()).idle();
        // With the service running, the tap reaches it directly and records no new service start.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(DataSource.toDataSource(AUDIO), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        running.destroy();
        // Destroying the service releases its player, which moves it to END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // With no service running, the tap starts it with the URL, and it plays that.
        click(web, "playaudio://this-does-not-matter");
        Intent start = shadowOf(app).getNextStartedService();
        // UiExtra.URL carries the entry's audio URL to the service it starts.
        assertEquals(AUDIO, start.getStringExtra(UiExtra.URL));
        ServiceController<AudioService> started = Robolectric.buildService(AudioService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        started.destroy();
    }

    @Test
    public void videoButtonNeedsAnAppForTheVideoLinksGoOutAndMapButtonOpensTheMap() throws Exception
    {
        MainActivity main = startMain();
        WebViewActivity video = Robolectric.buildActivity(WebViewActivity.class, tapRow(main, 1)).setup().get();
        WebView web = (WebView) video.findViewById(R.id.feed_entry_webview);

        click(web, "playvideo://this-does-not-matter");
        // No app resolves the video URL yet, so nothing starts and a toast shows the video error
        // string.
        assertNull(shadowOf(video).getNextStartedActivity());
        assertEquals(video.getString(R.string.video_error_message), ShadowToast.getTextOfLatestToast());

        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.Play";
        // Registers an app for ACTION_VIEW on exactly the VIDEO URI, so the second tap can start
        // it.
        shadowOf(video.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO)), player);
        click(web, "playvideo://this-does-not-matter");
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(VIDEO, play.getDataString());

        // Any other link is kept out of the page; with no app for it the link error shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOST + "/news/elsewhere"));
        assertEquals(video.getString(R.string.url_link_error_message), ShadowToast.getTextOfLatestToast());

        // Row 3 is the entry with coordinates.
        WebViewActivity geo = Robolectric.buildActivity(WebViewActivity.class, tapRow(main, 3)).setup().get();
        click((WebView) geo.findViewById(R.id.feed_entry_webview), "showmap://this-does-not-matter");
        Intent map = shadowOf(geo).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates travel as strings under lat and long, exactly as the feed gives them.
        assertEquals("53.5461", map.getStringExtra("lat"));
        assertEquals("9.9661", map.getStringExtra("long"));
        assertEquals("Harbour festival opens this weekend", map.getStringExtra("caption"));
    }

    @Test
    public void entryPageEscapesTheTitleAndHasButtonsOnlyForPresentMedia()
    {
        // A bare Entity formatted directly needs neither an activity nor the stub server.
        Entity entry = new Entity();
        entry.setTitle("Q&A <live>");
        entry.setContent("Body");
        String page = new FeedFormatter().format(RuntimeEnvironment.getApplication(), entry);
        // The ampersand and the angle brackets in the title are HTML-escaped in the page.
        assertTrue(page.contains(">Q&amp;A &lt;live&gt;<"));
        // Without media the page has no button markup at all.
        assertFalse(page.contains("UIButton"));

        entry.setPlayableVideoUrl(VIDEO);
        entry.setGeoPointLat("53.5461");
        // Setting only the latitude is enough for the map link to appear; no longitude is set.
        page = new FeedFormatter().format(RuntimeEnvironment.getApplication(), entry);
        assertTrue(page.contains("playvideo://") && page.contains("showmap://"));
        assertFalse(page.contains("playaudio://"));
    }

    /** Waits for the news list, taps a row and returns the intent it starts. */
    private static Intent tapRow(MainActivity main, int position) throws Exception
    {
        ListView feed = (ListView) main.findViewById(R.id.feedview);
        // The stub news feed has 4 entries. Waiting for all of them keeps the row positions
        // stable.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 4);
        feed.performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so each call gives the next one,
        // or null.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void click(WebView web, String url)
    {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
