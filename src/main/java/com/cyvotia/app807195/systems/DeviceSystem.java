/*
 * Captures the default display's metrics and the app Resources at creation and hands them out to
 * other code.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSystem extends BaseSystem {
	private DisplayMetrics displayMetrics;
	private Resources resources;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		// Filled once here, so later display changes are not reflected by getDisplayMetrics. Both
		// getters return null before creation.
		display.getMetrics(displayMetrics);

		resources = context.getResources();

		return true;
	}

	public final DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public final Resources getResources() {
		return resources;
	}
}
