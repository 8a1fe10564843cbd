/*
 * Signals a BaseActivity through its message handler when an image load completes. The UI-thread
 * hook and messages do nothing, and errors pass to the shared error handler.
 */
package com.cyvotia.app807195.album.callback;

import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {
    private BaseActivity source;
    
    /**
     * source must be non-null, because onCompleteImmediate dereferences it without a check.
     */
    public ImageLoadCallback(BaseActivity source){
        this.source = source;
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
        // notify the activity that the image has been loaded
        source.getMessageHandler().sendEmptyMessage(10002);
    }

    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {
    }

	@Override
	public final void onMessage(String msg) {
		// nothing to do
	}
    
    @Override
    public void onError(Exception e, Integer c) {
        // The final no-op onMessage leaves handleException as the only effect.
        onMessage("Error");
        ErrorHandler.handleException(e);
    }
}
