package com.cyvotia.app807195.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app807195.R;

/**
 * Linear layout whose background is drawn at an alpha from 0 to 255, defaulting to 255 (opaque).
 */
public class TransparentLinearLayout extends LinearLayout {

	private int alpha = 0xff;

	public TransparentLinearLayout(Context context) {
		super(context);
	}

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);

		// 255 when the alpha attribute is not set.
		alpha = typedArray.getInteger(R.styleable.TransparentLinearLayout_alpha, 255);

		typedArray.recycle();
	}

	/**
	 * The background's alpha, from 0 to 255. The view's own alpha, which the framework reads
	 * through getAlpha, stays apart, so the children keep showing.
	 */
	public final float getBackgroundAlpha() {
		return this.alpha;
	}

	public final void setBackgroundAlpha(int alpha) {
		this.alpha = alpha;
	}


	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The alpha is reapplied on every draw, so a value from setBackgroundAlpha shows at the
		// next redraw.
		getBackground().setAlpha(this.alpha);

		super.dispatchDraw(canvas);
	}

}
