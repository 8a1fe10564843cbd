/*
 * Resolves the cache directory through Context.getExternalCacheDir. If that returns null or can't
 * be created, it drops to the parent's hand-built external path, and from there to the internal
 * cache.
 */
package com.cyvotia.app807195.storage;

import android.content.Context;

import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

	@Override
	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = context.getExternalCacheDir();
				
				// A directory that already exists is kept as it is.
				if(path != null && !path.exists()) {
					if (!path.mkdirs()) { 						
						LogSystem.getLogger().warn(
								"Failed to create cache path [" + path + "]");
						
						// Cleared, so the parent resolves a path of its own rather than this one.
						path = null;
						path = super.getAppStoragePath(context);
					}
				} else if(path == null) {
					// getExternalCacheDir returned null, so the parent builds its own external
					// path.
					path = super.getAppStoragePath(context);
				}
			} else {
				path = super.getAppStoragePath(context);
			}
		}

		return path;
	}
}
