/*
 * Concrete feed adapter that fills the feed_entry row layout with title, summary, author and
 * publication date, plus audio, video and location indicator icons. initViewHolder finds a row's
 * views once and gives them theme colours. updateViewHolder runs on every bind; it sets the texts
 * and shows or hides each optional view for that entry. Every view is null-checked, so a row
 * layout may leave any of them out. Colours come from the app config's Theme through
 * SystemManager.
 */
package com.cyvotia.app807195.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.config.AppConfig;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app807195.ui.ViewHolder;
import com.cyvotia.app807195.util.DateUtils;
import com.cyvotia.app807195.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {

	public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
		super(context, callback);
	}
	
	@Override
	public View createView(LayoutInflater inflater) {
		// Inflated without a parent, so the row root's layout parameters are not resolved against
		// the list.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public ImageView getImageView(View view) {
		return (ImageView) view.findViewById(R.id.entryIcon);	
	}

	@Override
	public void initViewHolder(View view, ViewHolder holder) {
		holder.row = (ViewGroup) view.findViewById(R.id.list_row);
		holder.title = (TextView) view.findViewById(R.id.entryTitle);
		holder.summary = (TextView) view.findViewById(R.id.entryDescription);
		
		holder.authorName = (TextView) view.findViewById(R.id.authorName);
		holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
		
		holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);
        
        // These colours are set again in updateViewHolder, so a changed theme still reaches
        // recycled rows on their next bind.
        if (holder.summary != null) {
        	holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionColor());
        }
        
        if (holder.title != null) {
        	holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColor());
        }
        
        if (holder.pubDate != null) {
        	// The date uses a fixed resource colour rather than a theme colour.
        	holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
	}

	@Override
	public void updateViewHolder(View view, ViewHolder holder, Entity entry) {
		String audioUrl = entry.getPlayableAudioUrl();
		String movieUrl = entry.getPlayableVideoUrl();
		// Only the latitude is checked to decide whether the entry has a location.
		String geoPoint = entry.getGeoPointLat();
		
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		// Each indicator is shown only when its URL or coordinate is set, and hidden otherwise, so
		// recycled rows lose the previous entry's icons.
		if (holder.movieIcon != null) {
			if (!StringUtils.isNull(movieUrl)) {
				holder.movieIcon.setVisibility(View.VISIBLE);
			} else {
				holder.movieIcon.setVisibility(View.GONE);
			}
		}
		
		if (holder.audioIcon!= null) {
			if (!StringUtils.isNull(audioUrl)) {
				holder.audioIcon.setVisibility(View.VISIBLE);
			} else {
				holder.audioIcon.setVisibility(View.GONE);
			}
		}
		
		if (holder.geoIcon!= null) {
			if (!StringUtils.isNull(geoPoint)) {
				holder.geoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.geoIcon.setVisibility(View.GONE);
			}
		}

		if (holder.title != null) {
			holder.title.setText(entry.getTitle());
			holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
		}

		if (holder.summary != null) {
			holder.summary.setText(entry.getSummary());
			holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
		}
		
		if (holder.authorName!= null) {
			// The author line uses the description title colour and is hidden when the entry has
			// no author name.
			if (!StringUtils.isNull(entry.getAuthorName())) {
				holder.authorName.setVisibility(View.VISIBLE);
				holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
				holder.authorName.setText(entry.getAuthorName());
			} else {
				holder.authorName.setVisibility(View.GONE);
			}
		}
		
		if (holder.pubDate!= null) {
			// A null date hides the line instead of being formatted.
			if (entry.getPubdate() != null) {
				holder.pubDate.setVisibility(View.VISIBLE);
				holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
			} else {
				holder.pubDate.setVisibility(View.GONE);
			}
		}
	}
	
}
