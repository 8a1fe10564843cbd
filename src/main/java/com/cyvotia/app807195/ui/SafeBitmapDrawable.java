/*
 * Bitmap drawable that keeps its own reference to the bitmap, so drawing is skipped whenever that
 * bitmap is null or has been recycled.
 */
package com.cyvotia.app807195.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bmp;

	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);

		this.bmp = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		if(this.bmp == null || this.bmp.isRecycled())
			return;

		super.draw(canvas);
	}

	public boolean isRecycled() {
		return bmp == null || this.bmp.isRecycled();
	}

	public void recycle() {
		// With a null bitmap, recycle does nothing, and isRecycled reports true.
		if(this.bmp == null)
			return;

		this.bmp.recycle();
	}
}
