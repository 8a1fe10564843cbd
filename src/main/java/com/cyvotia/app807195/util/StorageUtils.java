package com.cyvotia.app807195.util;

import android.os.Environment;

public final class StorageUtils {

	/**
	 * True only in the MEDIA_MOUNTED state. Read-only media and all other states give false.
	 */
	public static final boolean isExternalStorageAvailable() {
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageWriteable = false;
        }
        return mExternalStorageWriteable;
    }
}
