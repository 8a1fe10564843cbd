// Stand-in for the Urban Airship push SDK: the options CyvoTiaApplication fills in before
// UAirship.takeOff. Plain fields only; nothing is read from assets.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public String transport;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean iapEnabled;
	public boolean inProduction;

	/**
	 * Returns fresh options with every field unset; the caller fills them in.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
