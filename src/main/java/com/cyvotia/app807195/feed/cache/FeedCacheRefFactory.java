/*
 * Creates a CacheFeedRef for a URL key, already bound to the given FeedCache so it can load before
 * it is ever put.
 */
package com.cyvotia.app807195.feed.cache;

import com.cyvotia.app807195.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {
	private FeedCache feedCache;
	
	public FeedCacheRefFactory(FeedCache cache) {
		this.feedCache = cache;
	}

	public CacheFeedRef create(String s) {
		CacheFeedRef ref = new CacheFeedRef();
		ref.setUrl(s);
		ref.setCache(feedCache);
		
		return ref;
	}

}
