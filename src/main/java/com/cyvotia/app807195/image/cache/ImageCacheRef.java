/*
 * Caches one remote image as an in-memory thumbnail backed by files: the full picture, plus a
 * derived thumbnail stored beside it under a _thumb suffix. A load reads the thumbnail file, or
 * builds it from the full image on disk, or fetches the image through the owning cache's provider
 * and writes both files, keeping only the thumbnail in memory. The full bitmap is decoded from
 * disk again on each getImage call and is recycled after loads, while onRemove recycles the
 * thumbnail and can delete its file.
 */
package com.cyvotia.app807195.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.cache.remote.RemoteCachePersistable;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.image.provider.ImageProviderResult;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.ui.SafeBitmapDrawable;
import com.cyvotia.app807195.util.ImageUtils;
import com.cyvotia.app807195.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
  private Bitmap thumbnail;
  private SafeBitmapDrawable thumbnailDrawable;
  private ImageCache cache;
  private int thumbnailWidth = 100;
  private int thumbnailHeight = 100;
  private Vector2D originalDimensions;
  
  public ImageCacheRef() {
    super();
  }
  
  /**
   * Used to return the actual image cached by the Reference.
   * @param ctx Context used to locate the local file.
   * @return Returns the image as a bitmap drawable.  Returns null if not stored locally. 
   */
  public final SafeBitmapDrawable getImage(Context ctx) {
    // Each call decodes the file again; the full bitmap is not kept on the object.
    Bitmap bmp = loadImage(ctx);
    SafeBitmapDrawable ret = null;
    if(bmp != null) {
      ret = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), bmp);
    }
    return ret;
  }
 
  public final SafeBitmapDrawable getThumbnail() {
    // The drawable is built once and reused until onRemove clears it.
    if(thumbnailDrawable == null && thumbnail != null)
      thumbnailDrawable = 
        new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
    return thumbnailDrawable;
  }
  
  /**
   * Loads the data into a bitmap from the local file store.
   * @return Returns the bitmap if local file store contains image file, returns null if it does not.
   */
  private final Bitmap loadImage(Context ctx) {
    Bitmap imageBitmap = null;
    File imageFile = getFile(ctx);

    if(imageFile.exists()) {
      try {
        LogSystem.getLogger().info("Loading image from disk");
        imageBitmap = ImageUtils.load(imageFile);
        // Reading the full image also records its width and height.
        setOriginalDimensions(imageBitmap);
      }  catch(IOException ioe) {
        ErrorHandler.handleException(ioe);
      }
      catch(OutOfMemoryError oe) {
        // Running out of memory while decoding is reported and yields null instead of propagating.
        ErrorHandler.handleException(oe);
      }                
    }
    
    return imageBitmap;
  }  

  @Override
  public synchronized boolean save(Context ctx) throws Exception {
    // Only the thumbnail is persisted here; the full image file is written during a provider load.
    return saveThumbnail(ctx);
  }
  
  public File getThumbnailFile(Context ctx) {
    return new File(getFile(ctx).getAbsolutePath() + "_thumb");
  }
  
  private boolean saveThumbnail(Context ctx) throws IOException {
    if(thumbnail != null) {
      File thumbfile = getThumbnailFile(ctx);
      // An existing thumbnail file is never overwritten and counts as success.
      if(!thumbfile.exists()) {
        OutputStream out = null;
        try {
          if(thumbnail != null) {
            out = new FileOutputStream(thumbfile);
            thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
          } else {
            LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
            return false;
          }
        } finally {
          if(out != null)
            out.close();
        }
      } else {
        return true;
      }
    } else {
      return false;
    }
    
    return true;
  }
  
  private boolean saveImage(Context ctx, Bitmap image) throws IOException {
    boolean success = false;
    File file = getFile(ctx);
    // Returns true without writing when the file is already there, and false only when it is
    // missing and no image was given.
    if(!file.exists()) {
      if(image != null) {
        OutputStream out = null;
        try {
          out = new FileOutputStream(file);
          image.compress(Bitmap.CompressFormat.PNG, 90, out);
          success = true;
        } finally {
          if(out != null)
            out.close();
        }
      }
    } else {
      success = true;
    }

    return success;
  }

  @Override
  public boolean isDataLoaded(Context ctx) {
    // A recycled thumbnail counts as not loaded.
    return (thumbnail != null) && (!thumbnail.isRecycled()); 
  }
    
  @Override
  public synchronized boolean onRemove(Context ctx, boolean purge) {
    if (thumbnail != null) {
      thumbnail.recycle();
      thumbnail = null;
    }
    
    // Cleared so getThumbnail will not wrap the recycled bitmap; it is rebuilt once a new
    // thumbnail is loaded.
    thumbnailDrawable = null;
    
    // Only a purge deletes the thumbnail file; otherwise it stays for the next local load.
    if(purge) {
      File file = getThumbnailFile(ctx);
      if(file.exists())
        file.delete();
    }
    
    return super.onRemove(ctx, purge);
  }

  @Override
  protected <T> int loadFromLocalStore(Context ctx, ICallback<T> callback) {
    File thumbfile = getThumbnailFile(ctx);
    int ret = Result.RESULT_SUCCESS_FILE;
    try {
      // The full image is read even when a thumbnail file exists, which keeps the original
      // dimensions filled in.
      Bitmap bmp = loadImage(ctx);
      try {
        if (thumbfile.exists()) {
          thumbnail = ImageUtils.load(thumbfile);
        } else if (bmp == null) {
          ret = Result.RESULT_FAIL_NOT_FOUND;
        } else {
          thumbnail = ImageUtils.getAsThumbnail(bmp, getThumbnailWidth(), getThumbnailHeight());
          saveThumbnail(ctx);
        }
      } finally {
        // The full bitmap is recycled on every path; only the thumbnail stays in memory.
        if (bmp != null)
          bmp.recycle();
      }
    } catch (IOException e) {
      ret = Result.RESULT_FAIL_IO_ERROR;
      ErrorHandler.handleException(e);
    } catch (OutOfMemoryError e) {
      ret = Result.RESULT_FAIL_OUT_OF_MEMORY;
      ErrorHandler.handleException(e);
    }

    return ret;
  }

  @Override
  protected <T> int loadFromProvider(Context ctx, ICallback<T> callback) {
    int ret;
    if(cache.getImageProvider() == null) {
      ret = Result.RESULT_FAIL_NO_PROVIDER;
    } else {
      LogSystem.getLogger().info("Loading image from provider");
      ImageProviderResult ipr = cache.getImageProvider().getData(ctx, this, callback);
      // The result code comes from the provider and stays unless saving fails below.
      ret = ipr.getResult();
      
      if(ipr.getData() != null) {
        Bitmap bmp = null;
        try {
          bmp = ipr.getData();
          if (bmp != null) {
            setOriginalDimensions(bmp);
            try {
              // The full image is written first so later local loads can find it, then the
              // thumbnail is derived and saved.
              saveImage(ctx, bmp);
              thumbnail = ImageUtils.getAsThumbnail(bmp, getThumbnailWidth(), getThumbnailHeight());
              saveThumbnail(ctx);
            } catch(IOException ioe) {
              // A write failure replaces the provider's result code.
              ret = Result.RESULT_FAIL_IO_ERROR; 
              ErrorHandler.handleException(ioe);
            }
          }
        } finally {
          if (bmp != null)
            bmp.recycle();
        }
      }
    }
    
    return ret;
  }

  public final ImageCache getCache() {
    return cache;
  }

  protected final void setCache(ImageCache cache) {
    this.cache = cache;
  }

  public int getThumbnailWidth() {
    return thumbnailWidth;
  }

  public void setThumbnailWidth(int thumbnailWidth) {
    this.thumbnailWidth = thumbnailWidth;
  }

  public int getThumbnailHeight() {
    return thumbnailHeight;
  }

  public void setThumbnailHeight(int thumbnailHeight) {
    this.thumbnailHeight = thumbnailHeight;
  }

  public final Vector2D getOriginalDimensions() {
    // Created lazily so callers never get null; its fields stay unset until an image is read.
    if(originalDimensions == null)
      originalDimensions = new Vector2D();
    
    return originalDimensions;
  }
 
  private final void setOriginalDimensions(Bitmap bmp) {
    if (bmp != null) {
      if(originalDimensions == null) 
        originalDimensions = new Vector2D();
      originalDimensions.x = bmp.getWidth();
      originalDimensions.y = bmp.getHeight();
    }
  }
}
