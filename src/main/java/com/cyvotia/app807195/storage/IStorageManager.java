/*
 * Contract for choosing the directory where the app keeps its cache files.
 */
package com.cyvotia.app807195.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager {
	public File getAppStoragePath(Context context);
}
