/*
 * Builds and owns the image download and caching pipeline. Creation combines an HTTP downloader
 * and a URL downloader into one fallback downloader, hands that to an image provider, and attaches
 * the provider to the image cache. It then restores saved cache contents through a cache store,
 * and destruction saves them back. Pause and resume are passed on to the cache.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;

import com.cyvotia.app807195.cache.store.AndroidCacheStore;
import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.image.cache.ImageCache;
import com.cyvotia.app807195.image.cache.ImageCacheRef;
import com.cyvotia.app807195.image.cache.ImageCacheRefFactory;
import com.cyvotia.app807195.image.provider.ImageProvider;
import com.cyvotia.app807195.net.FallbackDownloader;
import com.cyvotia.app807195.net.HttpClientDownloader;
import com.cyvotia.app807195.net.IDownloader;
import com.cyvotia.app807195.net.URLDownloader;

public class CacheSystem extends BaseSystem {

	private IDownloader imageDownloader;
	private ImageProvider imageProvider;
	private ImageCache imageCache;

	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		// Image cache
		HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(
				context);

		URLDownloader imageUrlDownloader = new URLDownloader(context);

		// The default is 5 * 1024 * 1024 = 5,242,880 bytes. The URL downloader copies whatever
		// limit the HTTP one ends up with, so both share one cap.
		imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance()
				.getLongProperty("image.provider.maxDataSizeBytes", // Key
						5 * 1024 * 1024 // Default value
				));

		imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader
				.getMaxDataSizeBytes());

		imageDownloader = new FallbackDownloader(imageHttpDownloader,
				imageUrlDownloader);

		imageDownloader.init(context);
		
		imageProvider = new ImageProvider(imageDownloader);
		imageCache = new ImageCache(context);
		imageCache.setImageProvider(imageProvider);
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
		// Defaults to 5 when image.cache.maxAttempts is absent.
		imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty(
				"image.cache.maxAttempts", // Key
				5 // Default value
				));
		imageCache.init(context);

		
		
		// Create cache stores
		imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>(
				"image.cache");
		
		// Restore caches after creating stores (MUST be called)
		restore(context);

		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Save caches
		save(context);
	}

	@Override
	public void onPause(Context context) throws Exception {
		// Null-checked so that a pause arriving before creation does nothing.
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(context);
	}

	@Override
	public void onResume(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(context);
	}

	public ImageCache getImageCache() {
		return imageCache;
	}
	
	/**
	 * Dereferences imageStore, so calling save or restore before creation throws
	 * NullPointerException.
	 */
	public void save(Context context) throws Exception {
		imageStore.save(context, imageCache);
	}

	public void restore(Context context) throws Exception {
		imageStore.restore(context, imageCache);
	}

	/**
	 * Releases the cache and the provider. doOnDestroy only saves and does not call this.
	 */
	public void destroy(Context context) throws Exception {
		if(imageCache != null) {
			imageCache.destroy(context);
		}
		
		if (imageProvider != null) {
			imageProvider.destroy(context);
		}
	}
}
