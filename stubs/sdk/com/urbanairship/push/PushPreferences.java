// Stand-in for the Urban Airship push SDK: the push state CyvoTiaApplication reads the push id
// from. Filled in by PushManager.enablePush.
package com.urbanairship.push;

public class PushPreferences {

	String pushId;

	PushPreferences() {
	}

	/**
	 * Null until push was enabled after UAirship.takeOff.
	 */
	public String getPushId() {
		return pushId;
	}
}
