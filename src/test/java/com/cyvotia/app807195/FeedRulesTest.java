/*
 * Checks the rules the feed jobs rest on: the feed reader's field mapping for RSS 1.0, Atom and
 * bare RSS, the entry merger's counts, History stepping, TTLCache expiry and eviction, and how the
 * downloaders behave on oversized, failing or cut-off transfers. Only the merger test starts the
 * main screen, because it needs the stored News feed and its four entries; the other tests build
 * their objects directly. Fake is a downloader whose connect step returns a fixed code and stream,
 * counting its calls, and Item is a cacheable that records removal and can refuse being put.
 */
package com.cyvotia.app807195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.widget.ListView;

import com.cyvotia.app807195.activity.MainActivity;
import com.cyvotia.app807195.cache.ICacheable;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.cache.TTLCache;
import com.cyvotia.app807195.event.IMessageCallback;
import com.cyvotia.app807195.feed.FeedEntryMerger;
import com.cyvotia.app807195.feed.FeedFormatter;
import com.cyvotia.app807195.feed.FeedManager;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app807195.history.History;
import com.cyvotia.app807195.net.AbstractDownloader;
import com.cyvotia.app807195.net.FallbackDownloader;
import com.cyvotia.app807195.net.GetResult;
import com.cyvotia.app807195.net.HttpClientDownloader;
import com.cyvotia.app807195.net.URLDownloader;
import com.cyvotia.app807195.orm.MergeResult;
import com.cyvotia.app807195.util.HashUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXException;

/** Rules the feed jobs rest on: reading, merging, history, the TTL cache and the downloaders. */
public class FeedRulesTest extends AppTestCase
{
    @Test
    public void readerTakesEntryFieldsFromRss1AndAtom() throws Exception
    {
        CyvoTiaFeedReader reader = new CyvoTiaFeedReader();
        // The escaped HTML description is stripped to text for the summary, so "<p>Hi
        // <b>there</b></p>" becomes "Hi there".
        Feed rdf = reader.read("http://r/feed", stream("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                + " xmlns='http://purl.org/rss/1.0/' xmlns:dc='http://purl.org/dc/elements/1.1/'"
                + " xmlns:content='http://purl.org/rss/1.0/modules/content/'>"
                + "<channel><title>R</title><link>http://r/</link></channel>"
                + "<item><title>One</title><link>http://r/1</link><description>&lt;p&gt;Hi &lt;b&gt;there&lt;/b&gt;&lt;/p&gt;</description>"
                + "<content:encoded>Full</content:encoded><dc:creator>Ana</dc:creator><dc:date>2024-12-05T08:45:00.000Z</dc:date></item>"
                + "<item><title>Bare</title></item></rdf:RDF>"));
        assertEquals("R", rdf.getTitle());
        assertEquals("http://r/", rdf.getBaseUrl());
        Entity one = rdf.getEntries().get(0);
        assertEquals("http://r/1", one.getUrl());
        assertEquals("Hi there", one.getSummary());
        assertEquals("Full", one.getContent());
        assertEquals("Ana", one.getAuthorName());
        assertNotNull(one.getPubdate());
        // An item without a link gets the feed URL, "#" and the md5 hash of its title as its URL.
        assertEquals("http://r/feed#" + HashUtils.getMd5Hash("Bare"), rdf.getEntries().get(1).getUrl());

        // In Atom the rel='self' link is not taken as the base URL, the id becomes the URL and the
        // alternate link the link, the georss point splits at its space into latitude and
        // longitude, and each media:content lands by its type or medium in the video, audio or
        // image URL.
        Feed atom = reader.read("http://a/feed", stream("<feed xmlns='http://www.w3.org/2005/Atom'"
                + " xmlns:media='http://search.yahoo.com/mrss/' xmlns:georss='http://www.georss.org/georss'>"
                + "<title>A</title><link rel='self' href='http://a/feed'/><link href='http://a/'/>"
                + "<entry><id>urn:a:1</id><title>E</title><link rel='alternate' href='http://a/1'/><summary>Sum</summary>"
                + "<content>Body</content><category term='city'/><updated>2024-12-05T08:45:00.000Z</updated>"
                + "<author><name>Bo</name></author><media:thumbnail url='http://a/t.png'/><georss:point>53.5 9.9</georss:point>"
                + "<media:content url='http://a/v.mp4' type='video/mp4'/><media:content url='http://a/a.mp3' medium='audio'/>"
                + "<media:content url='http://a/i.jpg' type='image/jpeg'/></entry></feed>"));
        assertEquals("http://a/", atom.getBaseUrl());
        Entity e = atom.getEntries().get(0);
        assertEquals(Arrays.asList("urn:a:1", "http://a/1", "E", "Sum", "Body", "city", "Bo", "http://a/t.png", "53.5", "9.9",
                "http://a/v.mp4", "http://a/a.mp3", "http://a/i.jpg"),
                Arrays.asList(e.getUrl(), e.getLink(), e.getTitle(), e.getSummary(), e.getContent(), e.getCategory(),
                e.getAuthorName(), e.getThumbnailUrl(), e.getGeoPointLat(), e.getGeoPointLong(),
                e.getPlayableVideoUrl(), e.getPlayableAudioUrl(), e.getImageUrl()));
        assertNotNull(e.getPubdate());

        // An item with neither body element gets an empty body, and its entry page shows the title.
        Entity bare = reader.read("http://b/feed", stream("<rss><channel><title>B</title>"
                + "<item><guid>b-1</guid><title>Only a title</title></item></channel></rss>")).getEntries().get(0);
        assertEquals("", bare.getContent());
        assertTrue(new FeedFormatter().format(RuntimeEnvironment.getApplication(), bare).contains(">Only a title<"));

        // A document whose root is not a feed makes read throw SAXException.
        try
        {
            reader.read("http://h/", stream("<html><body/></html>"));
            fail("not a feed");
        }
        catch (SAXException expected)
        {
        }
    }

    @Test
    public void mergerCreatesUpdatesSoftDeletesAndRestoresReturningEntries() throws Exception
    {
        MainActivity main = startMain();
        ListView list = (ListView) main.findViewById(R.id.feedview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        Feed feed = FeedManager.getInstance().loadFeedByUrl(NEWS);
        List<String> messages = new ArrayList<String>();
        IMessageCallback progress = messages::add;

        // Of the four stored entries only cyvotia-news-4 is in the new list, so it is updated,
        // new-1 is created and the other three are soft-deleted: 1, 1, 3.
        MergeResult first = new FeedEntryMerger(main, feed).merge(entries("cyvotia-news-4", "new-1"), progress);
        assertEquals(Arrays.asList(1, 1, 3), Arrays.asList(first.created, first.updated, first.deleted));
        assertEquals("Updating...100%", messages.get(messages.size() - 1));
        List<Entity> kept = FeedManager.getInstance().loadByFeed(feed);
        assertEquals(2, kept.size());
        assertEquals("cyvotia-news-4 again", FeedManager.getInstance().loadEntryByUrl("cyvotia-news-4").getTitle());

        // A soft-deleted entry that comes back is updated, not created, and shows again.
        MergeResult second = new FeedEntryMerger(main, feed).merge(entries("cyvotia-news-1", "cyvotia-news-4", "new-1"), null);
        assertEquals(0, second.created);
        assertEquals(3, second.updated);
        assertEquals(3, FeedManager.getInstance().loadByFeed(feed).size());
    }

    @Test
    public void historyKeepsItsMaxSizeAndStepsBackWithoutForwardEntries()
    {
        History history = new History();
        history.setMaxHistory(3);
        for (String url : new String[] { "a", "b", "c", "d" })
            history.add(url, url, 1);
        // With a maximum of three, adding a fourth entry drops the oldest, a.
        assertEquals(3, history.size());
        assertFalse(history.contains("a"));
        assertTrue(history.contains("d"));

        // peekPrevious reads the entry below the top without removing anything; previous drops the
        // top and returns that entry, so nothing is kept for stepping forward, and at the last
        // entry both return null.
        assertEquals("c", history.peekPrevious().url);
        assertEquals(3, history.size());
        assertEquals("c", history.previous().url);
        assertEquals("b", history.previous().url);
        assertNull(history.previous());
        assertNull(history.peekPrevious());
        assertEquals(1, history.size());
    }

    @Test
    public void ttlCacheExpiresEvictsTheOldestAndCreatesThroughItsFactory() throws Exception
    {
        // After three puts only b and c are left, so this cache holds two entries and evicts the
        // oldest, running its onRemove.
        TTLCache<String, Item> cache = new TTLCache<String, Item>(null, 4, 2);
        Item a = new Item("a");
        cache.put("a", a);
        cache.put("b", new Item("b"));
        cache.put("c", new Item("c"));
        assertEquals(Arrays.asList("b", "c"), cache.keys());
        assertTrue(a.removed);

        Item shortLived = new Item("s");
        // A time to live of 0 has expired after the 5 ms sleep, so get returns null and removes
        // the item.
        cache.put("s", shortLived, 0);
        Thread.sleep(5);
        assertNull(cache.get("s"));
        assertTrue(shortLived.removed);

        // With a factory set, get on a missing key creates the item and keeps it in the cache.
        cache.setObjectFactory(Item::new);
        assertEquals("n", cache.get("n").getKey());
        assertTrue(cache.keys().contains("n"));

        // An item whose onPut returns false makes put return false and is not stored.
        Item refused = new Item("r");
        refused.accept = false;
        assertFalse(cache.put("r", refused));
        assertFalse(cache.keys().contains("r"));
    }

    @Test
    public void tooLargeDataIsNotRetriedAndAFailingPrimaryFallsBack() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // The served news feed is larger than 100 bytes, so the download stops with
        // DATA_TOO_LARGE, and the fallback does not try the secondary for that code.
        URLDownloader small = new URLDownloader(app);
        small.setMaxDataSizeBytes(100);
        Fake secondary = new Fake(app, Result.RESULT_FAIL_IO_ERROR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, new FallbackDownloader(small, secondary).get(NEWS, out, null));
        assertEquals(0, secondary.calls);
        assertTrue(out.size() <= 100);

        // An IO error from the primary makes the fallback call the real downloader, which delivers
        // the whole feed.
        Fake failing = new Fake(app, Result.RESULT_FAIL_IO_ERROR);
        out.reset();
        assertEquals(Result.RESULT_SUCCESS, new FallbackDownloader(failing, new URLDownloader(app)).get(NEWS, out, null));
        assertEquals(1, failing.calls);
        assertTrue(out.toString("UTF-8").contains("<title>CyvoTia News</title>"));

        // A primary cut off mid-transfer leaves none of its bytes before the secondary's.
        Fake cut = new Fake(app, Result.RESULT_SUCCESS);
        cut.stream = new SequenceInputStream(stream("<rss"), new InputStream()
        {
            public int read() throws IOException { throw new IOException("cut off"); }
        });
        out.reset();
        assertEquals(Result.RESULT_SUCCESS, new FallbackDownloader(cut, new URLDownloader(app)).get(NEWS, out, null));
        assertTrue(out.toString("UTF-8").startsWith("<?xml"));

        // Answers that are not a success give their connection back, so later loads still get one.
        HttpClientDownloader http = new HttpClientDownloader(app);
        http.init(app);
        try
        {
            for (int i = 0; i < 3; i++)
                assertEquals(Result.RESULT_FAIL_NOT_FOUND, http.get(HOST + "/feeds/missing.xml", out, null));
        }
        finally
        {
            http.destroy(app);
        }
    }

    private static ByteArrayInputStream stream(String xml)
    {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static List<Entity> entries(String... urls)
    {
        List<Entity> entries = new ArrayList<Entity>();
        for (String url : urls)
        {
            Entity e = new Entity();
            e.setUrl(url);
            e.setTitle(url + " again");
            entries.add(e);
        }
        return entries;
    }

    /** A downloader whose connect step always answers with one code. */
    private static final class Fake extends AbstractDownloader
    {
        private final int code;
        int calls;
        InputStream stream;

        Fake(Context context, int code)
        {
            super(context);
            this.code = code;
        }

        @Override
        public GetResult get(String url, IMessageCallback messageCallback)
        {
            calls++;
            GetResult result = new GetResult();
            result.result = code;
            result.stream = stream;
            return result;
        }

        public void init(Context context) { }
        public void destroy(Context context) { }
    }

    /**
     * onPut answers with accept so a test can refuse a put; onRemove records that the cache
     * removed the item.
     */
    private static final class Item implements ICacheable<String>
    {
        private final String key;
        boolean accept = true;
        boolean removed;

        Item(String key)
        {
            this.key = key;
        }

        public boolean onPut(Context context, String key) { return accept; }
        public boolean onGet(Context context) { return true; }
        public boolean onRemove(Context context, boolean clear) { removed = true; return true; }
        public long getSizeInBytes(Context context) { return 0; }
        public String getKey() { return key; }
    }
}
