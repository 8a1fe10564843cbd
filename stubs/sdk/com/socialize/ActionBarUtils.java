// Stand-in for the Socialize SDK: socialize.SocializeUtils puts an action bar over a screen with
// it. The bar is a plain text line with the entity's display name; it has no buttons.
package com.socialize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.socialize.ui.actionbar.OnActionBarEventListener;

public final class ActionBarUtils {

	private ActionBarUtils() {
	}

	/**
	 * Inflates layoutId and returns it in a vertical LinearLayout below the bar. The layout takes
	 * the height the bar leaves.
	 */
	public static View showActionBar(Activity parent, int layoutId, Entity entity,
			ActionBarOptions options, OnActionBarEventListener listener) {
		// Options and listener go unused here, unlike the Socialize SDK, which applies the options
		// and sends bar events to the listener.
		LinearLayout layout = new LinearLayout(parent);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView bar = new TextView(parent);
		bar.setText(entity.getDisplayName());
		layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View content = LayoutInflater.from(parent).inflate(layoutId, layout, false);
		layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1f));
		return layout;
	}
}
