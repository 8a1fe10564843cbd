/*
 * Ad provider contract: create a view, load an ad into it, report platform support.
 */
package com.cyvotia.app807195.ads;

import android.app.Activity;
import android.view.View;

public interface IAdViewFactory<T, V extends View> {
	V createAdView(Activity parentActivity, View parentView);
	void triggerAdUpdate(V adView, IAdUpdateCallback callback);
	boolean isSupported();
}
