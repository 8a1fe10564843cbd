/*
 * Checks the two push paths of the app. First, FeedLaunchActivity is started as a tapped push with
 * the feed url and an entry key under either "id" or "entry_url"; it must start WebViewActivity
 * for that entry and finish. Second, CyvoTiaApplication must set up UrbanAirship push only when
 * the live config has both a key and a secret. openPushed returns the built entry screen so the
 * test can read the HTML its WebView loaded. Push setup is judged from the push id in
 * PushManager's preferences and from log lines captured by ShadowLog.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.cyvotia.app807195.activity.FeedLaunchActivity;
import com.cyvotia.app807195.activity.WebViewActivity;
import com.cyvotia.app807195.urbanairship.SafePushService;
import com.urbanairship.push.PushManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushEntryTest extends AppTestCase
{
    @Test
    public void pushedEntryOpensOnceItsFeedIsLoaded() throws Exception
    {
        WebViewActivity page = openPushed("id", "cyvotia-news-3");
        WebView webView = (WebView) page.findViewById(R.id.feed_entry_webview);
        // The entry's title appears in the data handed to the WebView, which shows that the pushed
        // entry was found once its feed loaded.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Video: new tram line test run"));

        // The feed is stored now: a second push is served from the database and opens as well.
        page = openPushed("entry_url", "cyvotia-news-1");
        webView = (WebView) page.findViewById(R.id.feed_entry_webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Harbour festival opens this weekend"));
    }

    /** Starts FeedLaunchActivity as a tapped push does and opens the entry screen it starts. */
    private static WebViewActivity openPushed(String key, String entryUrl) throws Exception
    {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class)
                .putExtra("url", NEWS).putExtra(key, entryUrl);
        FeedLaunchActivity launch = Robolectric.buildActivity(FeedLaunchActivity.class, push).setup().get();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);

        Intent entry = shadowOf(launch).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), entry.getComponent().getClassName());
        // Whichever key came in, the entry is passed on under "entry_url" together with the feed
        // url.
        assertEquals(entryUrl, entry.getStringExtra("entry_url"));
        assertEquals(NEWS, entry.getStringExtra("url"));
        assertTrue(launch.isFinishing());
        // Builds the started intent into a real screen, as the system would after the launch
        // activity.
        return Robolectric.buildActivity(WebViewActivity.class, entry).setup().get();
    }

    @Test
    public void pushIsSetUpOnlyWithKeyAndSecret() throws Exception
    {
        CyvoTiaApplication app = (CyvoTiaApplication) RuntimeEnvironment.getApplication();

        // The push id is made from the key taken off with, so each key below is recognisable.
        liveConfig(c -> airship(c, "key-without-secret", ""));
        // Runs the application's startup again so that push setup reads the changed live config.
        app.onCreate();
        // With an empty secret, the push id is not the one derived from this key, so push was not
        // set up with it.
        assertNotEquals(pushId("key-without-secret"), PushManager.shared().getPreferences().getPushId());
        // Flags 0 and start id 1; with no secret the service logs that it skips starting and never
        // logs a start.
        Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
        assertTrue(logged("CyvoTia", "Skipping UrbanAirship Service start"));
        assertFalse(logged("PushService", "Push service started"));

        liveConfig(c -> airship(c, "push-key", "push-secret"));
        app.onCreate();
        // With both key and secret present, the push id equals the name-based UUID of the key.
        assertEquals(pushId("push-key"), PushManager.shared().getPreferences().getPushId());
        Robolectric.buildService(SafePushService.class).create().startCommand(0, 2);
        assertTrue(logged("PushService", "Push service started"));
    }

    private static JSONObject airship(JSONObject config, String key, String secret)
    {
        try
        {
            // put returns the object so calls chain; the checked JSONException is rethrown
            // unchecked so this can be used inside a lambda.
            config.getJSONObject("urbanAirship").put("key", key).put("secret", secret);
            return config;
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String pushId(String key)
    {
        // A name-based (MD5) UUID of the key's bytes in the platform charset, so the same key
        // always gives the same id.
        return UUID.nameUUIDFromBytes(key.getBytes()).toString();
    }

    private static boolean logged(String tag, String message)
    {
        // Only an exact message match counts, not a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
    }
}
