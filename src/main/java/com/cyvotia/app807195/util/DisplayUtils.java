/*
 * Converts dp sizes to pixels using the display density, truncating the result.
 */
package com.cyvotia.app807195.util;

import com.cyvotia.app807195.SystemManager;

public class DisplayUtils {
	public static int getDIP(int size) {
		if(size==0) return size;

		return (int) (((float)size) * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density);
	}
}
