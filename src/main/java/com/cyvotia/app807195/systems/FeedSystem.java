/*
 * Assembles feed loading from three parts: a size-capped HTTP downloader combined with a URL
 * downloader in one fallback downloader, a URL provider that parses feeds with the CyvoTia reader,
 * and a database-backed feed store. Destruction releases only the downloader.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;

import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.feed.IFeedStore;
import com.cyvotia.app807195.feed.provider.FeedUrlProvider;
import com.cyvotia.app807195.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app807195.net.FallbackDownloader;
import com.cyvotia.app807195.net.HttpClientDownloader;
import com.cyvotia.app807195.net.IDownloader;
import com.cyvotia.app807195.net.URLDownloader;
import com.cyvotia.app807195.orm.DBFeedStore;

public class FeedSystem extends BaseSystem
{
  private FeedUrlProvider provider;
  private IFeedStore feedStore;
  private IDownloader feedDownloader;

  @Override
  protected boolean doOnCreate (Context context)
      throws Exception
  {
    HttpClientDownloader feedHttpDownloader = new HttpClientDownloader (context);

    URLDownloader feedUrlDownloader = new URLDownloader (context);

    // The default is 5 * 1024 * 1024 = 5,242,880 bytes. It is mirrored onto the URL downloader so
    // both enforce the same cap.
    feedHttpDownloader.setMaxDataSizeBytes (SystemConfig.getInstance ().getLongProperty (
          "feed.provider.maxDataSizeBytes", // Key
          5 * 1024 * 1024 // Default value
          ));

    feedUrlDownloader.setMaxDataSizeBytes (feedHttpDownloader.getMaxDataSizeBytes ());
    
    feedDownloader = new FallbackDownloader (feedHttpDownloader, feedUrlDownloader);
    feedDownloader.init (context);

    provider = new FeedUrlProvider (new CyvoTiaFeedReader (), feedDownloader);

    feedStore = new DBFeedStore (context);

    return true;
  }

  /**
   * Unchecked cast to whatever S the caller asks for. A wrong type fails with ClassCastException
   * at the caller's assignment, not here.
   */
  public <S extends IFeedStore> S getFeedStore ()
  {
    return (S)feedStore;
  }

  /**
   * Replaces the database store with any IFeedStore. The downloader and provider are left
   * untouched.
   */
  public void setFeedStore (IFeedStore feedStore)
  {
    this.feedStore = feedStore;
  }

  public final IDownloader getFeedDownloader ()
  {
    return feedDownloader;
  }

  public final FeedUrlProvider getProvider ()
  {
    return provider;
  }

  @Override
  protected void doOnDestroy (Context context)
    throws Exception
  {
    if (null != feedDownloader)
      feedDownloader.destroy (context);

    super.doOnDestroy (context);
  }
}
