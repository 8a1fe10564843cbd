/*
 * Callback through which ad view factories report whether an ad load succeeded.
 */
package com.cyvotia.app807195.ads;

public interface IAdUpdateCallback {
	void onAdUpdateSucceeded();
	
	void onAdUpdateFailed(int code, String description);
}
