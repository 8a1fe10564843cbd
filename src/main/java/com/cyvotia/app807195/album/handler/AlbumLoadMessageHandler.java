/*
 * On a load message, fetches the image for one url from the image cache and flips a ViewFlipper to
 * either the image child or the error child. On success it also sets the caption. The drawable is
 * held in a static field shared by every instance. dispose recycles whichever bitmap was stored
 * there last.
 */
package com.cyvotia.app807195.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.image.cache.ImageCacheRef;
import com.cyvotia.app807195.message.IMessageHandler;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {

    /**
     * These are flipper child indices: the image page is child 1 and the error page is child 2.
     */
    private final static int VIEW_IMAGE = 1;
    private final static int VIEW_ERROR = 2;


    /**
     * Static, so calling dispose on any instance recycles the bitmap last set by any instance.
     */
    private static SafeBitmapDrawable image;

    private ViewFlipper flipper;
    private ImageView imageView;    
    private TextView captionView;
    private String url;
    private String caption;


    public AlbumLoadMessageHandler(ViewFlipper viewFlipper, ImageView imageView, TextView captionView,String url, String caption  ) {
        this.flipper = viewFlipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.url = url;
        this.caption = caption;
    }


    @Override
    public void handleMessage(BaseActivity activity, Message msg) {
        int destination = VIEW_IMAGE;
        LogSystem.getLogger().info("Image [" + url + "] loaded");
        ImageCacheRef imageCacheRef = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
        // On a cache miss there is no image, so an earlier call's image is not shown for this url.
        image = imageCacheRef != null ? imageCacheRef.getImage(activity) : null;
        // A recycled bitmap cannot be drawn, so it is treated the same as a missing image and the
        // error page is shown.
        if (image == null || image.isRecycled() ) {
            LogSystem.getLogger().error("No valid reference for image [" + url + "]");
            destination = VIEW_ERROR;
        }
        else {
            imageView.setImageDrawable(image);
            // captionView is optional; when it is null, the caption is skipped.
            if(captionView != null) {
                captionView.setText(caption);
            }
        }
        flipper.setDisplayedChild(destination);
    }
    
    public void dispose() {
        if ( image != null ) {
            image.getBitmap().recycle();

            // System.gc is only a hint to reclaim the recycled bitmap's memory.
            System.gc();
        }
    }
}
