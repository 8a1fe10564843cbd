/*
 * Fetches an image for a cache reference, stores the download in that reference's own cache file,
 * and decodes the stream into a Bitmap. The outcome is recorded in an ImageProviderResult as data
 * plus a Result code. Downloading and the call order are left to UrlDataProvider, which calls
 * these overrides.
 */
package com.cyvotia.app807195.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.image.cache.ImageCacheRef;
import com.cyvotia.app807195.io.PatchInputStream;
import com.cyvotia.app807195.net.IDownloader;
import com.cyvotia.app807195.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {

    public ImageProvider(IDownloader downloader) {
        super(downloader);
    }

    @Override
    public ImageProviderResult createResult() {
        return new ImageProviderResult();
    }
    
    @Override
    public void loadFromStream(Context context, ImageProviderResult result,
    		ImageCacheRef cachedata, InputStream stream) throws Exception {
        // Lowercased so the suffix test ignores case: "photo.JPG" becomes "photo.jpg" and is
        // wrapped in PatchInputStream. "photo.jpeg" does not end in "jpg", so it goes straight to
        // the decoder.
        String url = cachedata.getUrl().toLowerCase();
        try {
            Bitmap image;
            if (url.endsWith("jpg")) {
                image = BitmapFactory.decodeStream(new PatchInputStream(stream));
            } else {
                image = BitmapFactory.decodeStream(stream);
            }
            // BitmapFactory returns null when the stream cannot be decoded, and that case is
            // reported as not found rather than as an exception.
            if (image != null) {
                result.setData(image);
                result.setResult(Result.RESULT_SUCCESS);
            } else {
                result.setResult(Result.RESULT_FAIL_NOT_FOUND);
            }
        } catch (OutOfMemoryError ex) {
            // The image is too big to decode and can't be loaded.
        	ErrorHandler.handleException(ex);
            result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
        }
    }

	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef cacheData) {
		// The download goes directly into the cache entry's file, so no separate temporary file is
		// created.
		return cacheData.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		// False, because the "temp" file is the cache entry's own file from
		// getLocalTempFileForDownload.
		return false;
	}
}
