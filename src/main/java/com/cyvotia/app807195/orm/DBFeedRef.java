package com.cyvotia.app807195.orm;

import com.cyvotia.app807195.feed.IFeedRef;
import com.cyvotia.app807195.feed.components.Feed;

public class DBFeedRef implements IFeedRef {
    public Feed getFeed() {
        return feed;
    }

    /**
     * The section is held in the title field and is set through setSection.
     */
    public String getSection() {
        return title;
    }

    public final void setSection(String title) {
        this.title = title;
    }

    protected final void setFeed(Feed feed) {
        this.feed = feed;
    }

    private Feed feed;
    private String title;

}
