/*
 * Callback that receives a view's new and old width and height.
 */
package com.cyvotia.app807195.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
	public abstract void onSizeChanged (View v, int new_w, int new_h, int old_w, int old_h);
}
