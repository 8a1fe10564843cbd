/*
 * Refreshes a feed list when a message arrives. If the adapter allows reloading now, it is
 * notified at once; otherwise it is marked as having a reload pending, so the request is not
 * simply dropped.
 */
package com.cyvotia.app807195.feed.handler;

import android.os.Message;

import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.feed.AbstractFeedAdapter;
import com.cyvotia.app807195.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {

	private AbstractFeedAdapter<?> adapter;
	
	public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(BaseActivity activity, Message message) {
		if (adapter.isCanReload()) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.markReloadPending();
		}
	}
}
