/*
 * Finds an id not yet used in a view tree by walking the tree recursively for its largest id.
 */
package com.cyvotia.app807195.util;

import android.view.View;
import android.view.ViewGroup;

public final class UIUtils {

	/**
	 * Returns one more than the largest id found in parent and its descendants, or 1 when none has
	 * a positive id.
	 */
	public static final int getNextViewId(View parent) {
		return getMaxViewId(parent) + 1;
	}

	private static int getMaxViewId(View view) {
		// View.NO_ID is -1, so views without an id never raise the maximum.
		int max = Math.max(view.getId(), 0);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				max = Math.max(max, getMaxViewId(group.getChildAt(i)));
			}
		}
		return max;
	}
}
