/*
 * With Socialize switched on in the live config, checks that the entry screen and the album image
 * screen put a bar with the caption above their own content. It also checks that starting the app
 * registers CyvoTiaEntityLoader in Socialize's pre-init config. The second test drives
 * CyvoTiaEntityLoader directly: it accepts only an entity whose key is a stored entry of the given
 * feed, and it opens that entity in WebViewActivity. startNews waits until the news feed's four
 * entries are listed, so the loader has stored entries to find.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app807195.activity.AlbumImageActivity;
import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.activity.WebViewActivity;
import com.cyvotia.app807195.socialize.CyvoTiaEntityLoader;
import com.socialize.ConfigUtils;
import com.socialize.entity.Entity;

import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class SocialActionBarTest extends AppTestCase
{
    /**
     * The title of entry cyvotia-news-4, used both as the expected caption and as the entity name.
     */
    private static final String LIBRARY = "Library extends opening hours";

    @Test
    public void withSocializeEnabledTheEntryAndAlbumImageScreensHaveTheBarAboveTheContent() throws Exception
    {
        liveConfig(config ->
        {
            try
            {
                config.getJSONObject("socialize").put("enabled", true);
            }
            catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
            return config;
        });
        // An earlier launch wrote the properties file; this one still registers the entity loader.
        RuntimeEnvironment.getApplication().openFileOutput("socialize.properties", 0).close();
        // ConfigUtils keeps pre-init settings in a private map field named "properties", which is
        // read by reflection. Clearing it removes values from earlier tests, so the check below
        // sees only this launch's registration.
        Map<String, String> preInit = ReflectionHelpers.getField(ConfigUtils.getPreInitConfig(), "properties");
        preInit.clear();
        MainActivity main = startNews();
        ((ListView) main.findViewById(R.id.feedview)).performItemClick(null, 0, 0);
        WebViewActivity entry = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertBar(entry, LIBRARY, R.id.feed_entry_webview);
        assertEquals(CyvoTiaEntityLoader.class.getName(), preInit.get("socialize.entity.loader"));

        // The album screen takes the image address as "url", the entry key as "feed_url" and the
        // bar text as "caption".
        Intent open = new Intent().putExtra("url", HOST + "/images/photo1.png")
                .putExtra("feed_url", "cyvotia-photo-1").putExtra("caption", "Old lighthouse at dawn");
        AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, open).setup().get();
        assertBar(image, "Old lighthouse at dawn", R.id.album_content_flipper);
    }

    @Test
    public void entityLoaderKnowsStoredEntriesAndOpensThemInTheEntryScreen() throws Exception
    {
        MainActivity main = startNews();
        CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
        Entity known = entity("cyvotia-news-4", NEWS);
        // canLoad needs a stored key and metadata equal to the feed url. An unknown key, another
        // feed or null metadata are all refused.
        assertTrue(loader.canLoad(main, known));
        assertFalse(loader.canLoad(main, entity("cyvotia-news-99", NEWS)));
        assertFalse(loader.canLoad(main, entity("cyvotia-news-4", HOST + "/feeds/other.xml")));
        assertFalse(loader.canLoad(main, entity("cyvotia-news-4", null)));

        // loadEntity starts the entry screen itself, with the feed url, the key as entry_url and
        // the stored title as caption.
        loader.loadEntity(main, known);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NEWS, open.getStringExtra("url"));
        assertEquals("cyvotia-news-4", open.getStringExtra("entry_url"));
        assertEquals(LIBRARY, open.getStringExtra("caption"));
    }

    private static MainActivity startNews() throws Exception
    {
        MainActivity main = startMain();
        ListView feed = (ListView) main.findViewById(R.id.feedview);
        // The news feed lists four entries; waiting for all four makes sure cyvotia-news-4 is
        // stored.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 4);
        return main;
    }

    /** The bar is a line with the caption, with the screen's own layout below it. */
    private static void assertBar(Activity screen, String caption, int contentId)
    {
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(caption, ((TextView) bar.getChildAt(0)).getText().toString());
        // assertSame shows that the screen's own content view sits in the bar's container, not a
        // copy of it.
        assertSame(screen.findViewById(contentId), bar.getChildAt(1));
    }

    private static Entity entity(String key, String feedUrl)
    {
        Entity entity = Entity.newInstance(key, LIBRARY);
        // The feed url is kept as the entity's metadata, which canLoad compares with the feed.
        entity.setMetaData(feedUrl);
        return entity;
    }
}
