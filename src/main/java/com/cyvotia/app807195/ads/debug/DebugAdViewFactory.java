/*
 * Ad provider that shows a fixed bundled banner image and loads nothing remotely.
 */
package com.cyvotia.app807195.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.ads.IAdUpdateCallback;
import com.cyvotia.app807195.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

	@Override
	public ImageView createAdView(Activity parentActivity, View parentView) {
		ImageView adView = new ImageView(parentActivity);
		adView.setImageResource(R.drawable.banner);
		return adView;
	}

	@Override
	public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
		// Success is reported at once, since the image is already set when the view is created.
		if(callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}
	
	@Override
	public boolean isSupported() {
		return true;
	}

}
