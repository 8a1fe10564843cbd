/*
 * Callback for album loads. When a load finishes, it posts an empty message to the owning
 * activity's handler. UI-thread completion and messages are ignored, and errors go to the shared
 * error handler.
 */
package com.cyvotia.app807195.album.callback;

import android.content.Context;

import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.image.cache.ImageCacheRef;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {
    private Context source;

    public AlbumLoadCallBack(Context source){
        this.source = source;
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
        // Any other kind of context gets no signal. When called from AsyncCacheableLoadTask this
        // runs on a worker thread, so posting moves the refresh onto the handler's thread.
        if (source instanceof BaseActivity) {
            // ask the activity to refresh its list
            ((BaseActivity) source).getMessageHandler().sendEmptyMessage(10005);
        }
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
        // onMessage is final and empty, so handleException is the only call here with an effect.
        onMessage("Error");
        ErrorHandler.handleException(e);
    }
}
