/*
 * Opens a tapped feed row in WebViewActivity. The adapter behind the list must be a FeedAdapter,
 * whose URL always goes in the "url" extra, while the row's entity adds its own URL and title when
 * present.
 */
package com.cyvotia.app807195.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app807195.activity.WebViewActivity;
import com.cyvotia.app807195.feed.FeedAdapter;
import com.cyvotia.app807195.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {
	private Context context;

	public FeedEntryOnClickListener(Context context) {
		this.context = context;
	}
	
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		FeedAdapter fad = (FeedAdapter) adapter.getAdapter();
		
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", fad.getUrl());
		// The click position indexes the feed list directly, so the adapter's rows must match the
		// feed order one to one.
		Entity e = fad.getFeed().get(position);
		// A null entity still starts the activity, carrying only the adapter's "url" extra.
		if (e!=null) {
			intent.putExtra("entry_url",e.getUrl());
			intent.putExtra("caption",e.getTitle());
		}
		context.startActivity(intent);
	}
}
