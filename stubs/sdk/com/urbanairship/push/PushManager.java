// Stand-in for the Urban Airship push SDK: CyvoTiaApplication enables push with it and logs the
// push id. Enabling only registers a push id made from the app key; there is no network.
package com.urbanairship.push;

import android.util.Log;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {

	private static final PushManager shared = new PushManager();

	private final PushPreferences preferences = new PushPreferences();

	private PushManager() {
	}

	/**
	 * The push id is the name-based UUID of the app key given to UAirship.takeOff. Without a take
	 * off no id is registered.
	 */
	public static void enablePush() {
		UAirship airship = UAirship.shared();
		if (airship != null) {
			String appKey = airship.getAirshipConfigOptions().productionAppKey;
			shared.preferences.pushId = UUID.nameUUIDFromBytes(appKey.getBytes()).toString();
			Log.i("PushManager", "Push registered with id " + shared.preferences.pushId);
		}
	}

	public static PushManager shared() {
		return shared;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
