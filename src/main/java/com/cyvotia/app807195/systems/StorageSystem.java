/*
 * Chooses a storage manager by platform level at creation and drops it at destroy. A manager
 * already set is kept; otherwise API level 8 or later gets ExternalStorageManagerAPI8 and older
 * levels get ExternalStorageManager. After destroy, getManager returns null until the next create.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app807195.storage.ExternalStorageManager;
import com.cyvotia.app807195.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app807195.storage.IStorageManager;

/**
 * Implement simple storage methods.
 */
public class StorageSystem extends BaseSystem {
	private IStorageManager manager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		
		if (null == manager) {
			// API level 8 or later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				manager = new ExternalStorageManagerAPI8();
			} else {
				manager = new ExternalStorageManager();
			}
		}

		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		manager = null;
	}

	/**
	 * @return the storage manager
	 */
	public IStorageManager getManager() {
		return manager;
	}
}
