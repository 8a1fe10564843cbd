// Stand-in for the Urban Airship push SDK: CyvoTiaApplication takes off with it. It only keeps the
// options so that push.PushManager can read the app key; there is no network.
package com.urbanairship;

import android.app.Application;
import android.util.Log;

public class UAirship {

	private static UAirship shared;

	private final AirshipConfigOptions options;

	private UAirship(AirshipConfigOptions options) {
		this.options = options;
	}

	public static void takeOff(Application application, AirshipConfigOptions options) {
		shared = new UAirship(options);
		Log.i("UAirship", "Take off with app key " + options.productionAppKey);
	}

	/**
	 * Null until takeOff was called.
	 */
	public static UAirship shared() {
		return shared;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return options;
	}
}
