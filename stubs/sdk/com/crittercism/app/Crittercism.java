// Stand-in for the Crittercism crash reporting SDK: systems.AnalyticsSystem starts it and gives it
// the app metadata. It keeps both in memory and logs them; nothing is sent.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Crittercism {

	private static final String TAG = "Crittercism";

	private static String[] initArgs;
	private static JSONObject metadata;

	private Crittercism() {
	}

	public static void init(Context context, String appId, String key, String secret) {
		initArgs = new String[] { appId, key, secret };
		Log.d(TAG, "Init app id " + appId);
	}

	public static void setMetadata(JSONObject metadata) {
		Crittercism.metadata = metadata;
		Log.d(TAG, "Metadata: " + metadata);
	}

	/**
	 * { appId, key, secret } from the last init, or null before any init.
	 */
	public static String[] getInitArgs() {
		return initArgs;
	}

	/**
	 * The last metadata set, or null.
	 */
	public static JSONObject getMetadata() {
		return metadata;
	}
}
