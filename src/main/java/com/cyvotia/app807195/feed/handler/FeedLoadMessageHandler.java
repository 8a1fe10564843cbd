/*
 * Finishes a successful feed load on the UI side. It uses the "url", "view" and "section_view"
 * values in the message to find the list and section views, restores the refresh button, fetches
 * the feed from the feed store by url and binds it to the adapter. The feed comes from the store,
 * not from the message, so it must be stored before the message is handled. When viewId is not
 * negative, the handler also switches to that view, or to the error view if the store has no feed.
 */
package com.cyvotia.app807195.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.feed.AbstractFeedAdapter;
import com.cyvotia.app807195.feed.FeedListScrollListener;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.message.IMessageHandler;
import com.cyvotia.app807195.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {
	
	private AbstractFeedAdapter<?> feedAdapter;
	private int viewId;
	private FeedListScrollListener listener;
	
	/**
	 * @param feedAdapter	The adapter to be used for handling data display
	 * @param viewId		The view to show once loaded, or negative for none
	 */
	public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int viewId){
		this.feedAdapter = feedAdapter;
		this.viewId = viewId;
	}
	
	public void handleMessage(BaseActivity activity, Message message) {
		Bundle data = message.getData();
		String url = data.getString("url");
		int listViewId = data.getInt("view");
		int sectionViewId = data.getInt("section_view");
		LogSystem.getLogger().info("Feed ["+url+"] loaded");
		AbsListView view = (AbsListView) activity.findViewById(listViewId);
		View sectionView = activity.findViewById(sectionViewId);
		View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
		if (imgRefresh != null) imgRefresh.setVisibility(View.VISIBLE);
		View imgProgress = sectionView.findViewById(R.id.slider_progress);
		if (imgProgress != null) imgProgress.setVisibility(View.GONE);
		Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);
		// A new scroll listener is made and attached on every load message, replacing the list's
		// previous one.
		listener = new FeedListScrollListener(feedAdapter);
		view.setOnScrollListener(listener);
		if (feed != null) {
			feedAdapter.setFeed(feed);
			feedAdapter.setUrl(url);
			List<Entity> entries = feed.getEntries();
			// A null or empty entry list is only logged; the adapter still receives it, is reset
			// and is bound to the list.
			if (entries == null || entries.size() == 0) {
				LogSystem.getLogger().warn("No entries for feed ["+url+"]");
			}
			feedAdapter.setEntries(entries);
			feedAdapter.reset();
			feedAdapter.notifyDataSetChanged();
			view.setAdapter(feedAdapter);
			if (viewId >= 0) {
				SystemManager.getInstance().getViewSystem().showView(viewId);
			}
		} else {
			LogSystem.getLogger().error("No reference for feed ["+url+"]");
			if (viewId >= 0) {
				SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
			}
		}
	}
}
