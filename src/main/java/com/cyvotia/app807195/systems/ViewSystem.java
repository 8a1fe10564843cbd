/*
 * Switches the main content ViewFlipper between its child views, which are named by resource id.
 * Creation succeeds only with an Activity whose layout has main_content_flipper, and that flipper
 * gets fade-in and fade-out animations. showView finds the child, attaches optional data as its
 * tag and shows it by its child index. getViewForType maps a section name to a view id.
 */
package com.cyvotia.app807195.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app807195.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * Manage the views shown in the main content flipper.
 */
public class ViewSystem extends BaseSystem {
	public final static int FEED = R.id.feedview;
	public final static int FEED_ERROR = R.id.errorview;
	public final static int LOADING = R.id.loaderview;
	public final static int ALBUM = R.id.albumview;
	
	/**
	 * These negative values are not R.id values; getViewForType returns them for "html" and
	 * "message".
	 */
	public final static int PHONEGAP = -100;
	public final static int MESSAGE_POSTAGE = -101;
	private static final Map<String, Integer> sectionMap;
	static {
		// Keys are matched exactly, so "album" maps to ALBUM while "Album" is not found.
		sectionMap = new TreeMap<String, Integer>();
		sectionMap.put("album", ALBUM);
		sectionMap.put("rss", FEED);
		sectionMap.put("message", MESSAGE_POSTAGE);
		sectionMap.put("html", PHONEGAP);
	}
	
	private ViewFlipper flipper;
	private Activity context;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		boolean valid = false;
		// A context that is not an Activity leaves the flipper unset, and creation returns false.
		if (context instanceof Activity) {
			this.context = (Activity)context;

			flipper = (ViewFlipper)this.context.findViewById(R.id.main_content_flipper);

			if (null != flipper) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}

			valid = null != flipper;
		}
		return valid;
	}

	/**
	 * Show a view.
	 * 
	 * @param view
	 *            the view to show
	 */
	public final View showView(int view) {
		return showView(view, (Object[])null);
	}
	
	/**
	 * The data array itself becomes the view's tag; a null array, as passed by the one-argument
	 * overload, leaves any existing tag in place.
	 */
	public final View showView(int view, Object... data) {
		assertFlipper();
		View toShow = getView(view);
		
		if(null != data) {
			toShow.setTag(data);
		}
		
		// setDisplayedChild takes a position rather than an id, so the child's index in the
		// flipper is looked up first.
		int index = flipper.indexOfChild(toShow);

		LogSystem.getLogger().info("Showing view " + view + " at index " + index);

		flipper.setDisplayedChild(index);
		
		return toShow;
	}

	/**
	 * @param view
	 *            the view id to find
	 * @return the requested view
	 */
	public final View getView(int view) {
		assertFlipper();
		return flipper.findViewById(view);
	}

	/**
	 * Fetch a view for a certain type of screen.
	 * @param type
	 * @return view to show
	 */
	public final int getViewForType(String type) {
		// A null or unknown name falls back to FEED; for example "rss" gives FEED, "message" gives
		// MESSAGE_POSTAGE and "video" gives FEED.
		return (null == type || !sectionMap.containsKey(type)) ? FEED : sectionMap.get(type);
	}

	/**
	 * @return the flipper
	 */
	public final ViewFlipper getFlipper() {
		return flipper;
	}

	/**
	 * Looks the flipper up again only while it is still null and an activity is stored; with no
	 * activity the flipper stays null.
	 */
	private final void assertFlipper() {
		if (null == this.flipper && null != context) {
			this.flipper = (ViewFlipper)context.findViewById(R.id.main_content_flipper);
		}
	}
}
