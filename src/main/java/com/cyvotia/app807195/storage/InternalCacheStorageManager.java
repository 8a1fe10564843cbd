/*
 * Returns the internal cache directory and creates it if it is missing.
 */
package com.cyvotia.app807195.storage;

import android.content.Context;

import com.cyvotia.app807195.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {

	@Override
	public File getAppStoragePath(Context context) {
		File path = context.getCacheDir();

		if (!path.exists()) {
			// A failed mkdirs is only logged. The path is returned anyway, so callers may get a
			// directory that does not exist.
			if (!path.mkdirs()) {
				LogSystem.getLogger().warn(
						"Failed to create cache path [" + path + "]");
			}
		}

		return path;
	}
}
