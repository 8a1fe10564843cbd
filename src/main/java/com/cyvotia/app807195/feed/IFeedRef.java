/*
 * Declares a feed reference that exposes its feed and carries a settable section label.
 */
package com.cyvotia.app807195.feed;

import com.cyvotia.app807195.feed.components.Feed;

public interface IFeedRef {
	public Feed getFeed();
	public String getSection();
	public void setSection(String section);
}
