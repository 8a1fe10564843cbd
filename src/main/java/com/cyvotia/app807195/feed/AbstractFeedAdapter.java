/*
 * Base list adapter that binds feed entries to rows and attaches a cached image to each row,
 * leaving inflation and text binding to the four abstract hooks. getView reuses rows through a
 * ViewHolder tag and calls the subclass hooks. It then looks up the thumbnail URL, then the full
 * image URL, in the shared image cache. When neither image is cached, it starts an asynchronous
 * cache request with the adapter's callback and records the URL in requests. A URL is therefore
 * requested only once until reset clears the set.
 */
package com.cyvotia.app807195.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.image.cache.ImageCacheRef;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.ui.ViewHolder;
import com.cyvotia.app807195.util.StringUtils;
import com.cyvotia.app807195.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {
	
	protected Context context;
	
	private LayoutInflater inflater;

	private List<Entity> entries;
	private Feed feed;
	private String url;
	private boolean canReload = true;
	private boolean pendingReload = false;
	
	private C callback;
	
	/**
	 * URLs already sent to the image cache, so rebinding the same row does not request the image
	 * again.
	 */
	private Set<String> requests = null;
	
	public AbstractFeedAdapter(Context context, C callback) {
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
		this.requests = new TreeSet<String>();
		this.context = context;
	}
	
	public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	/**
	 * Stays zero while entries is null, so the list does not call getView, which indexes entries
	 * directly, before setEntries.
	 */
	public int getCount() {
		return (entries == null) ? 0 : entries.size();
	}

	public Object getItem(int i) {
		return (entries == null) ? null : entries.get(i);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clearing requests lets every missing image be requested again on the next bind.
	 */
	public void reset() {
		LogSystem.getLogger().info("Adapter reset");
		if (requests != null) {
			requests.clear();
		}
	}
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;

		final Entity entry = entries.get(position);
		
		if (convertView == null) {
			//create new view holder and inflate view from layout
			rowView = createView(inflater);
			viewHolder = new ViewHolder();
			
			initViewHolder(rowView, viewHolder);
			
			//initialize image view and set to hidden
			viewHolder.imageView = getImageView(rowView);
			// The image view starts hidden and is shown only once a usable bitmap is found.
			viewHolder.imageView.setVisibility(View.GONE);
			
			//set view holder
			rowView.setTag(viewHolder);
		} else {
			//retrieve an existing view holder
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		//update row
		viewHolder.entry = entry;
		
		// A failure in the subclass binding is reported but does not stop the image handling, and
		// the row is still returned.
		try {
			updateViewHolder(rowView, viewHolder, entry);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		String thumbUrl = entry.getThumbnailUrl();
		String imageUrl = entry.getImageUrl();
		ImageCacheRef thumb = null;
		
		if (!StringUtils.isNull(thumbUrl)) {
			LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");
			
			thumb = getImageForList(thumbUrl);
		}
		
		// The full image is the fallback only when no usable thumbnail is cached.
		if (thumb == null && !StringUtils.isNull(imageUrl)) {		
			LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
			
			thumb = getImageForList(imageUrl);
		}

		// A recycled row may still show the previous entry's image, so the image is cleared and
		// hidden before the new one is set.
		viewHolder.imageView.setImageBitmap(null);
		viewHolder.imageView.setVisibility(View.GONE);
		
		if (thumb != null) {
			viewHolder.imageView.setImageDrawable(thumb.getThumbnail());
			
			viewHolder.imageView.setVisibility(View.VISIBLE);			
		} else {
			// Both URLs may be requested when both are set; each one stays in requests until
			// reset, or until a recycled bitmap removes it.
			if (!StringUtils.isEmpty(thumbUrl) && !requests.contains(thumbUrl)) {
				LogSystem.getLogger().debug("No image for [" + thumbUrl + "]. Requesting...");
				requests.add(thumbUrl);
				SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl, callback);
			}
			if (!StringUtils.isEmpty(imageUrl) && !requests.contains(imageUrl)) {
				LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
				requests.add(imageUrl);
				SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
			}			
		}
		
		return rowView;
	}
	
	/**
	 * Returns the cached ref, or null when nothing is cached or the original width plus height is
	 * under 100. For example, 40x50 sums to 90 and is rejected, while 60x50 sums to 110 and is
	 * kept. A recycled bitmap removes url from requests, so a later bind may request it again.
	 */
	protected ImageCacheRef getImageForList(String url) {
	
		ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		boolean okToDisplay = true;
		//Make sure that the thumbnail has not been recycled
		if(thumb != null && thumb.getThumbnail() != null && thumb.getThumbnail().isRecycled()){
			requests.remove(url);
			okToDisplay = false;
		}
						
		if (okToDisplay && thumb != null) {
			int sizeSum;
			Vector2D vector = thumb.getOriginalDimensions();
			sizeSum = vector.x + vector.y;
			okToDisplay = (sizeSum >= 100);
			if (!okToDisplay) {
				LogSystem.getLogger().debug("image is too small [" + sizeSum + "], ");
				thumb = null;
			}
		}
		
		return thumb;
	}

	/**
	 * The reload flags are only stored here, and only subclasses can set canReload.
	 */
	public final synchronized boolean isCanReload() {
		return canReload;
	}

	protected final synchronized void setCanReload(boolean canReload) {
		this.canReload = canReload;
	}
	
	public synchronized void markReloadPending()
	{
		this.pendingReload = true;
	}

	public synchronized void clearReloadPending()
	{
		this.pendingReload = false;
	}

	public boolean isPendingReload()
	{
		return this.pendingReload;
	}
	
	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}
	
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public abstract View createView(LayoutInflater inflater);
	
	public abstract ImageView getImageView(View view);
	
	public abstract void initViewHolder(View view, ViewHolder holder);
	
	public abstract void updateViewHolder(View view, ViewHolder holder, Entity entry);
}
