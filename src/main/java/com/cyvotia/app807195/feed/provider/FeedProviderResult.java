/*
 * Carries the Feed that FeedProvider stores after parsing. getData returns null until setData is
 * called.
 */
package com.cyvotia.app807195.feed.provider;

import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {

	private Feed feed;
	
	@Override
	public Feed getData() {
		return feed;
	}

	public void setData(Feed feed) {
		this.feed = feed;
	}

}
