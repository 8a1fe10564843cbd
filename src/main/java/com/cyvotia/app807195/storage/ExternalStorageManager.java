/*
 * Resolves the app's cache directory on shared external storage, and uses the internal cache
 * directory when external storage is unavailable or the directory can't be created.
 */
package com.cyvotia.app807195.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

	/**
	 * Null until the first call resolves it, and the subclass reads and sets it too. Once set, it
	 * is never recomputed, even if a later call passes a different Context.
	 */
	protected File path = null;

	@Override
	public File getAppStoragePath(Context context) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/");

				if (!path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn(
								"Failed to create cache path [" + path + "]");
						
						path = super.getAppStoragePath(context);
					}
				}
			} else {
				path = super.getAppStoragePath(context);
			}
		}

		return path;
	}
}
