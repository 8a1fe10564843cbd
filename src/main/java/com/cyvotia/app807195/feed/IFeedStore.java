/*
 * Declares a feed store with blocking and callback-based feed lookup, single-entry lookup by feed
 * and entry URL, and cancellation of the last request.
 */
package com.cyvotia.app807195.feed;

import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;

public interface IFeedStore {
	public void cancelLast();
	public Feed getFeed(String url);
	public Feed getFeedShallow(String url);
	public void getFeed(String url, ICallback<Feed> callback);
	Entity getFeedEntry(String feedUrl, String entryUrl);
}
