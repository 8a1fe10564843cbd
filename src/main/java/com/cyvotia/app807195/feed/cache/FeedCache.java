/*
 * Caches feed references by URL with entry, byte and time limits read from SystemConfig, and
 * serves the IFeedStore lookups from them. The blocking lookups return the feed held by a cached
 * ref or null, while the callback lookup wraps the caller's callback so the base cache's ref-typed
 * results arrive as Feed values. Every put binds the ref to this cache so its load methods can
 * reach the shared FeedCacheProvider, which must be set through setFeedProvider before any load.
 */
package com.cyvotia.app807195.feed.cache;

import android.content.Context;

import com.cyvotia.app807195.cache.async.AsyncTTLCache;
import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.IFeedStore;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.feed.provider.FeedCacheProvider;
import com.cyvotia.app807195.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {
	private FeedCacheProvider feedProvider;
	
	/**
	 * Entry counts default to an initial capacity of 1 and a maximum of 200.
	 */
	public FeedCache(Context context) {
		super(context, SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity",1), 
				SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity",200));
	}
	
	public final FeedCacheProvider getFeedProvider() {
		return feedProvider;
	}

	public final void setFeedProvider(FeedCacheProvider feedProvider) {
		this.feedProvider = feedProvider;
	}

	public Feed getFeed(String url) {
		CacheFeedRef ref = super.get(url);
		return ref != null ? ref.getFeed() : null; 
	}

	/**
	 * No lighter lookup exists here, so this gives the same result as getFeed.
	 */
	public Feed getFeedShallow(String url) {
		return getFeed(url);
	}
	
	public Entity getFeedEntry(String feedUrl, String entryUrl) {
        //if it's in the cache, return it now
        Feed feed = getFeed(feedUrl);
        // Finds the entry only in an already cached feed; an absent feed gives null rather than a
        // load.
        return feed != null ? feed.findByUrl(entryUrl) : null;
	}
	
	public void getFeed(String url, final ICallback<Feed> callback) {
		// Each callback method forwards to the caller's callback, passing the ref's feed in place
		// of the ref and keeping the result code.
		super.get(url, new ICallback<CacheFeedRef>() {
			public void onCompleteUI(CacheFeedRef obj, Integer result) {
				callback.onCompleteUI(obj.getFeed(), result);
			}
			public void onCompleteImmediate(CacheFeedRef obj, Integer result) {
				callback.onCompleteImmediate(obj.getFeed(), result);
			}
			public void onMessage(String message) {
				callback.onMessage(message);
			}
			public void onError(Exception e, Integer result) {
				callback.onError(e, result);
			}
		});
	}

	@Override
	protected boolean ignoreLastResult() {
		return true;
	}

	@Override
    public void init(Context context) {
		super.init(context);
		setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL",-1));
		// Both branches default to 5 MB (1024 * 1024 * 5 = 5242880 bytes) but read different keys,
		// so external and internal storage can be limited separately.
		if(StorageUtils.isExternalStorageAvailable()) {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 1024 * 1024 * 5));
		} else {
			setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 1024 * 1024 * 5));
		}
		setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle",-1));
	}

	@Override
	public boolean put(String strKey, CacheFeedRef object) {
		// Binds the ref before handing it to the base cache so any later load can reach this
		// cache's provider.
		object.setCache(this);
		return super.put(strKey, object);
	}
	
	@Override
	public boolean put(String strKey, CacheFeedRef object, long interval) {
		object.setCache(this);
		return super.put(strKey, object, interval);
	}
	
}
