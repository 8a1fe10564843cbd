/*
 * Links list scroll state to an AbstractFeedAdapter. It only toggles the adapter's canReload flag
 * and, on reaching idle, consumes a pending reload.
 */
package com.cyvotia.app807195.feed;

import android.widget.AbsListView;

/**
 * Holds off adapter reloads while the list scrolls. A reload requested meanwhile is only marked
 * pending, and runs once scrolling stops.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

	private AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing to do here; only the scroll state matters.
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			adapter.setCanReload(true);
			if (adapter.isPendingReload()) {
				// The pending mark is cleared before the refresh, so one request leads to one
				// refresh.
				adapter.clearReloadPending();
				adapter.notifyDataSetChanged();
			}
		} else {
			// Touch scrolling and flinging both count as moving, so any non-idle state blocks
			// reloads.
			adapter.setCanReload(false);
		}
	}
}
