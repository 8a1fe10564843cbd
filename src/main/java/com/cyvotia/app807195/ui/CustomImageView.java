/*
 * An ImageView that, after each layout pass, gives one registered listener its content box: the
 * area inside its padding, in the view's own coordinates.
 */
package com.cyvotia.app807195.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that tells a listener each time it has been laid out, so callers can measure where
 * it ended up on screen.
 */
public class CustomImageView extends ImageView {

	public interface OnLayoutListener {
		/**
		 * @param paddingRect	the view's area in its own coordinates, less its padding
		 */
		public void onLayout(Rect paddingRect);
	}

	/**
	 * Holds at most one listener; setting another replaces it, and setting null stops the
	 * callbacks.
	 */
	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Called on every layout pass, not only when the bounds changed.
		if (onLayoutListener != null) {
			// right - left is the width. For a view 200 pixels wide with 10 pixels of padding on
			// each side, the rect spans 10 to 190. A new Rect is made on every call.
			onLayoutListener.onLayout(new Rect(getPaddingLeft(), getPaddingTop(),
					right - left - getPaddingRight(), bottom - top - getPaddingBottom()));
		}
	}
}
