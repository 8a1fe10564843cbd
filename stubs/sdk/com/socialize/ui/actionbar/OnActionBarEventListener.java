// Stand-in for the Socialize SDK: the listener type of ActionBarUtils.showActionBar.
// socialize.SocializeUtils passes null, and the stand-in bar sends no events.
package com.socialize.ui.actionbar;

public interface OnActionBarEventListener {
}
