/*
 * Robolectric tests that start the main screen and check the feed jobs end to end: reading a feed
 * into list rows, refreshing, switching sections and going back, failed loads, the image cache
 * surviving a restart, purging soft-deleted entries and serving sections from a TTL feed cache.
 * Loads run asynchronously, so each step first polls with waitFor until the adapter, the view
 * flipper or a cache reaches the expected state. The tests share the SystemManager and FeedManager
 * singletons and the test server's data directory. They change what is served, or the shadowed
 * connectivity, before the action they observe. The private helpers find a list, click a drawer
 * section by name, read which flipper child is shown, bind rows afresh and read texts.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.config.Section;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.FeedEntryMerger;
import com.cyvotia.app807195.feed.FeedManager;
import com.cyvotia.app807195.feed.cache.FeedCache;
import com.cyvotia.app807195.feed.cache.FeedCacheRefFactory;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.feed.components.FeedEntity;
import com.cyvotia.app807195.feed.provider.FeedCacheProvider;
import com.cyvotia.app807195.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app807195.image.cache.ImageCache;
import com.cyvotia.app807195.image.cache.ImageCacheRef;
import com.cyvotia.app807195.messagepostage.MessagePostageActivity;
import com.cyvotia.app807195.phonegap.PhoneGapActivity;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Reading, refreshing, switching sections and going back, failed loads,
 * the caches kept over a restart and the feed cache store.
 */
public class FeedJobsTest extends AppTestCase
{
    /**
     * The served news feed gives four merged entries; rows 1, 2 and 3 carry video, audio and geo
     * data, and row 0 has no thumbnail, so its icon stays hidden.
     */
    @Test
    public void feedSectionShowsMergedRowsWithIconsAndThumbnails() throws Exception
    {
        MainActivity main = startMain();
        ListView list = waitForRows(main, 4);

        // The database holds the same four entries the list shows, so the rows come from the
        // stored merge and not straight from the download.
        assertEquals(4, FeedManager.getInstance().loadByFeed(FeedManager.getInstance().loadFeedByUrl(NEWS)).size());
        assertEquals("News", text(main, R.id.slider_text));
        // row() binds a new view without a convertView, so each call reflects the adapter's
        // current data rather than a recycled row.
        View video = row(list, 1);
        assertEquals("Video: new tram line test run", text(video, R.id.entryTitle));
        assertEquals("Watch the first test run on the new east tram line.", text(video, R.id.entryDescription));
        assertEquals("Marta Ruiz", text(video, R.id.authorName));
        assertFalse(text(video, R.id.pubDate).isEmpty());
        assertEquals(View.VISIBLE, video.findViewById(R.id.entryMovieIcon).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.entryAudioIcon).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.entryAudioIcon).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.entryGeoIcon).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.entryIcon).getVisibility());

        // The first binding requests the thumbnail; once the image cache holds it the row shows it.
        waitFor(() -> row(list, 1).findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refreshMergesNewAndRemovedEntriesAndNeedsANetwork() throws Exception
    {
        MainActivity main = startMain();
        ListView list = waitForRows(main, 4);
        // The served feed is rewritten as everything before the first item, one new item, then
        // everything from the second item on, which replaces the first item: 4 entries - 1 removed
        // + 1 new = 4 rows.
        String news = served("feeds/news.xml");
        int first = news.indexOf("<item>");
        int second = news.indexOf("<item>", first + 1);
        serve("feeds/news.xml", news.substring(0, first)
                + "<item><guid>cyvotia-news-5</guid><title>Bridge reopens</title></item>" + news.substring(second));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
        waitFor(() -> titles(list).contains("Bridge reopens"));
        assertFalse(titles(list).contains("Library extends opening hours"));
        assertEquals(4, list.getAdapter().getCount());

        // With no active network the refresh stops at a dialog instead of downloading.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sectionsOpenByTypeAndBackShowsThePreviousOneThenLeaves() throws Exception
    {
        MainActivity main = startMain();
        waitForRows(main, 4);

        // Photos is an album section, so it switches the flipper to the album view, which fills
        // with three items.
        clickSection(main, "Photos");
        AdapterView<?> album = (AdapterView<?>) main.findViewById(R.id.albumview);
        waitFor(() -> shown() == R.id.albumview && album.getAdapter().getCount() == 3);
        assertEquals("Photos", text(main, R.id.slider_text));

        // HTML and message sections start their own activities rather than flipper children, so
        // they are checked through the started intents.
        clickSection(main, "About");
        Intent html = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneGapActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("About", html.getStringExtra("section"));
        clickSection(main, "Messages");
        Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(HOST + "/messages", message.getStringExtra(UiExtra.URL));

        // The first back returns to the News section kept in history, and the activity stays open;
        // the second back has no earlier section, so the activity finishes.
        main.onBackPressed();
        waitFor(() -> shown() == R.id.feedview && "News".equals(text(main, R.id.slider_text)));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedLoadShowsTheReasonAndItsButtonGoesBackOrShowsItsView() throws Exception
    {
        // The photos feed is made unparseable before start, so the later Photos load fails as a
        // bad feed rather than as a network error.
        serve("feeds/photos.xml", "not a feed");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored once the offline start has been
        // checked.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        waitFor(() -> shown() == R.id.errorview);
        assertEquals("No Internet Connection", text(main, R.id.error_text));
        // With no previous section the button shows the view the error page stood for.
        main.findViewById(R.id.error_button).performClick();
        assertEquals(R.id.feedview, shown());
        assertEquals("News", text(main, R.id.slider_text));

        shadowOf(cm).setActiveNetworkInfo(online);
        clickSection(main, "Photos");
        waitFor(() -> shown() == R.id.errorview);
        // Here the error button goes back to the previous section, News, which reloads its four
        // rows into the feed view.
        assertEquals(main.getString(R.string.RESULT_FAIL_BAD_FEED), text(main, R.id.error_text));
        main.findViewById(R.id.error_button).performClick();
        waitForRows(main, 4);
        assertEquals(R.id.feedview, shown());
    }

    @Test
    public void cachedThumbnailIsRestoredAfterARestartAndLoadsFromItsFile() throws Exception
    {
        MainActivity main = startMain();
        ListView list = waitForRows(main, 4);
        String thumb = HOST + "/images/thumb3.png";
        ImageCache before = SystemManager.getInstance().getCacheSystem().getImageCache();
        // Binding row 1 requests its thumbnail, which puts it into the image cache.
        list.getAdapter().getView(1, null, list);
        waitFor(() -> before.get(thumb).isDataLoaded(main));

        // Deleting the served images between the shutdown and the restart means the thumbnail can
        // no longer be downloaded; the later RESULT_SUCCESS_FILE shows it came from the locally
        // cached file, whose key outlived the restart.
        SystemManager.getInstance().onDestroy(main);
        for (File image : data.resolve("images").toFile().listFiles())
            assertTrue(image.delete());
        SystemManager.getInstance().onCreate(main);

        ImageCache after = SystemManager.getInstance().getCacheSystem().getImageCache();
        assertTrue(after.keys().contains(thumb));
        assertFalse(after.get(thumb).isDataLoaded(main));
        // The callback code starts at 0, so a nonzero value shows that onCompleteImmediate has
        // run.
        AtomicInteger result = new AtomicInteger();
        after.get(thumb, new ICallback<ImageCacheRef>()
        {
            public void onCompleteImmediate(ImageCacheRef ref, Integer code) { result.set(code); }
            public void onCompleteUI(ImageCacheRef ref, Integer code) { }
            public void onMessage(String message) { }
            public void onError(Exception e, Integer code) { }
        });
        waitFor(() -> result.get() != 0);
        assertEquals(Result.RESULT_SUCCESS_FILE, result.get());
        assertTrue(after.get(thumb).isDataLoaded(main));
    }

    @Test
    public void softDeletedEntriesPastMaxEntriesArePurgedAtStart() throws Exception
    {
        MainActivity main = startMain();
        waitForRows(main, 4);
        Feed feed = FeedManager.getInstance().loadFeedByUrl(NEWS);
        List<Entity> entries = new ArrayList<Entity>();
        // 102 extra entries plus the four served ones give 106 entries, and merging an empty list
        // then soft-deletes all of them.
        for (int i = 0; i < 102; i++)
        {
            Entity e = new Entity();
            e.setUrl(HOST + "/old/" + i);
            entries.add(e);
        }
        FeedEntryMerger merger = new FeedEntryMerger(main, feed);
        merger.merge(entries, null);
        assertEquals(106, merger.merge(new ArrayList<Entity>(), null).deleted);

        // Recreating the ORM system runs the start-up purge, which leaves 100 of the 106
        // soft-deleted rows, so 6 are removed.
        SystemManager.getInstance().getORMSystem().onDestroy(main);
        SystemManager.getInstance().getORMSystem().onCreate(main);
        Dao<Entity, String> entities = FeedManager.getInstance().getFeedEntryDao();
        waitFor(() -> entities.queryForEq("status", 1).size() < 106);
        int left = entities.queryForEq("status", 1).size();
        assertEquals(100, left);
        Dao<FeedEntity, String> links = SystemManager.getInstance().getORMSystem().getHelper().getDao(FeedEntity.class);
        // The feed-to-entry link rows are purged together with their entries, so their count
        // matches the entries left.
        assertEquals(left, links.queryForAll().size());
    }

    @Test
    public void feedCacheStoreServesSectionsFromItsTtlCache() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        waitForRows(main, 4);
        // The provider and the object factory are set before init, and the cache is then installed
        // as the feed system's store, so later section loads go through it.
        FeedCache cache = new FeedCache(app);
        cache.setFeedProvider(new FeedCacheProvider(new CyvoTiaFeedReader(), SystemManager.getInstance().getFeedSystem().getFeedDownloader()));
        cache.setObjectFactory(new FeedCacheRefFactory(cache));
        cache.init(app);
        SystemManager.getInstance().getFeedSystem().setFeedStore(cache);

        AdapterView<?> album = (AdapterView<?>) main.findViewById(R.id.albumview);
        clickSection(main, "Photos");
        waitFor(() -> album.getAdapter() != null && album.getAdapter().getCount() == 3);
        // Photos loaded through the cache store does not create a stored feed for its URL.
        assertNull(FeedManager.getInstance().loadFeedByUrl(PHOTOS));

        // With the served photos file deleted, showing Photos again can only come from the TTL
        // cache, which still holds three entries.
        assertTrue(data.resolve("feeds/photos.xml").toFile().delete());
        clickSection(main, "News");
        waitFor(() -> cache.keys().contains(NEWS) && shown() == R.id.feedview);
        clickSection(main, "Photos");
        waitFor(() -> shown() == R.id.albumview);
        assertEquals(3, album.getAdapter().getCount());
        assertEquals(3, cache.getFeed(PHOTOS).getEntries().size());
    }

    /**
     * Waits until the feed list has an adapter with exactly count items, then returns the list.
     */
    private static ListView waitForRows(MainActivity main, int count) throws Exception
    {
        ListView list = (ListView) main.findViewById(R.id.feedview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Matches sections by name and clicks that position, using the position as the id; a missing
     * name fails the test.
     */
    private static void clickSection(MainActivity main, String name)
    {
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getAdapter().getCount(); i++)
        {
            if (name.equals(((Section) sections.getAdapter().getItem(i)).getSectionName()))
            {
                sections.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no section " + name);
    }

    /**
     * Returns the id of the child the view flipper currently shows.
     */
    private static int shown()
    {
        return SystemManager.getInstance().getViewSystem().getFlipper().getCurrentView().getId();
    }

    private static View row(ListView list, int position)
    {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the title of every adapter item, which must be an Entity.
     */
    private static List<String> titles(ListView list)
    {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((Entity) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    private static String text(MainActivity main, int id)
    {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
