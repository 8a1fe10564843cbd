/*
 * Reacts to thumbnail loads for a screen: an immediate completion posts an empty message 10004 to
 * the source activity's handler, and errors go to the shared error handler.
 */
package com.cyvotia.app807195.image.callback;

import android.content.Context;

import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {
  private Context source;
  
  public ThumbnailLoadCallBack(Context source) {
    this.source = source;
  }
  
  public void onCompleteUI(ImageCacheRef result, Integer state) {
    
  }
  
  public final void onMessage(String msg) {
    
  }

  public void onError(Exception exp, Integer state) {
    // onMessage is final and empty, so the error text goes nowhere.
    onMessage("Error");
    ErrorHandler.handleException(exp);
  }

  public void onCompleteImmediate(ImageCacheRef result, Integer state) {
    // Other context types get no notification.
    if(source instanceof BaseActivity)
      ((BaseActivity)source).getMessageHandler().sendEmptyMessage(10004);
  }
}
