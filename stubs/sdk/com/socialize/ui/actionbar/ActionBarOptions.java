// Stand-in for the Socialize SDK: the action bar options socialize.SocializeUtils passes to
// ActionBarUtils.showActionBar.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	/**
	 * The stand-in action bar never adds a scroll view, so the flag is not kept.
	 */
	public void setAddScrollView(boolean addScrollView) {
	}
}
