/*
 * Plain holder for one list row's views and the feed entity shown in it. The url starts as an
 * empty string rather than null.
 */
package com.cyvotia.app807195.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app807195.feed.components.Entity;

public final class ViewHolder {
	public ViewGroup row;
	public TextView title;
	public TextView summary;
	public TextView authorName;
	public TextView pubDate;
	public ImageView imageView;
	public ImageView geoIcon;
	public ImageView movieIcon;
	public ImageView audioIcon;
	public Entity entry;

	public String url = "";
}
