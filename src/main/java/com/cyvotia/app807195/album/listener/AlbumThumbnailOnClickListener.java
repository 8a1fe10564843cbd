/*
 * Opens the slide-show activity for a tapped thumbnail. The entry's feed url, image url and title
 * are passed as intent extras.
 */
package com.cyvotia.app807195.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app807195.activity.AlbumImageActivity;
import com.cyvotia.app807195.album.AlbumAdapter;
import com.cyvotia.app807195.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener
{
    private Context context;

    public AlbumThumbnailOnClickListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
    {
        // The list's adapter must be an AlbumAdapter and position must index its entries;
        // otherwise the cast or the get throws.
        AlbumAdapter adapter = (AlbumAdapter)parent.getAdapter();
        Entity feedEntry = adapter.getEntries().get(position);

        // context should be an Activity, because starting an activity from any other context needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set here.
        Intent slideShowIntent = new Intent(context, AlbumImageActivity.class);
        // These extra keys must match the ones the receiving activity reads.
        slideShowIntent.putExtra("feed_url", feedEntry.getUrl());
        slideShowIntent.putExtra("url", feedEntry.getImageUrl());
        slideShowIntent.putExtra("caption", feedEntry.getTitle());
        context.startActivity(slideShowIntent);
    }
}
