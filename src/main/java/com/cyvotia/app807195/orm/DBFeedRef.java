/*
 * Pairs a feed with a section string; anyone may set the section, but the feed can only be set
 * from this package or a subclass.
 */
package com.cyvotia.app807195.orm;

import com.cyvotia.app807195.feed.IFeedRef;
import com.cyvotia.app807195.feed.components.Feed;

public class DBFeedRef implements IFeedRef {
    public Feed getFeed() {
        return feed;
    }

    public String getSection() {
        return section;
    }

    public final void setSection(String section) {
        this.section = section;
    }

    protected final void setFeed(Feed feed) {
        this.feed = feed;
    }

    private Feed feed;
    private String section;

}
