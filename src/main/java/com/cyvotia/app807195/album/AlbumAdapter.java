/*
 * Builds fixed-size thumbnail cells for an album list. Each row view is a bare ImageView, sized
 * from configured thumbnail dimensions scaled by screen density. getImageView hands that same view
 * back to the feed adapter base class as an ImageView.
 */
package com.cyvotia.app807195.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.album.callback.AlbumLoadCallBack;
import com.cyvotia.app807195.feed.AbstractFeedAdapter;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack>
{
    /**
     * Read from config, with 64 passed as the fallback. Both values stay unscaled until the
     * constructor body runs.
     */
    int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
    int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);

    public AlbumAdapter(Context context, AlbumLoadCallBack loadCallBack)
    {
        super(context, loadCallBack);

        float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
        // scale the configured thumbnail size to the screen density
        thumbWidth = (int) (density * thumbWidth);
        // The cast truncates. With a setting of 64, density 1.5 gives 96 and density 2.0 gives
        // 128.
        thumbHeight =  (int) (density * thumbHeight);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        ImageView imgView = new ImageView(context);
        // AbsListView.LayoutParams is used because the view becomes a direct child of the list.
        // The padding is 5 raw pixels and is not scaled by density.
        imgView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setPadding(5, 5, 5, 5);
        return imgView;
    }
    

    @Override
    public void initViewHolder(View resultObject, ViewHolder viewHolder) {
    }


    @Override
    public void updateViewHolder(View resultObject, ViewHolder viewHolder, Entity entry) {
    }


    @Override
    public ImageView getImageView(View v)
    {
        // Works only for views made by createView, which returns the ImageView itself as the whole
        // row.
        return (ImageView)v;
    }

}
