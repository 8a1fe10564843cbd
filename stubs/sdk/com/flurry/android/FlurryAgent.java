// Stand-in for the Flurry analytics SDK: systems.AnalyticsSystem reports sessions, events and
// errors to it. It keeps what it is given in memory and logs it; nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static String sessionKey;
	// Errors and events come from loader threads too.
	private static final List<Map.Entry<String, Map<String, String>>> loggedEvents =
			new CopyOnWriteArrayList<Map.Entry<String, Map<String, String>>>();
	private static final List<String[]> errors = new CopyOnWriteArrayList<String[]>();

	private FlurryAgent() {
	}

	public static void setContinueSessionMillis(long millis) {
		// Only logs the value. The real agent continues a session restarted within that many
		// milliseconds of its end, while here every onStartSession just replaces the key.
		Log.d(TAG, "Continue session millis: " + millis);
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
		Log.d(TAG, "Start session: " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "End session: " + sessionKey);
		sessionKey = null;
	}

	/**
	 * The parameters are copied, so later changes to the caller's map are not seen.
	 */
	public static void logEvent(String eventId, Map<String, String> parameters) {
		loggedEvents.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(
				eventId, new HashMap<String, String>(parameters)));
		Log.d(TAG, "Event " + eventId + ": " + parameters);
	}

	public static void onError(String errorId, String message, String errorClass) {
		errors.add(new String[] { errorId, message, errorClass });
		Log.d(TAG, "Error " + errorId + " (" + errorClass + "): " + message);
	}

	/**
	 * The API key of the open session, or null when no session is open.
	 */
	public static String getSessionKey() {
		return sessionKey;
	}

	/**
	 * Every logged event in order, as event id to parameters. The live list, so it can be cleared.
	 */
	public static List<Map.Entry<String, Map<String, String>>> getLoggedEvents() {
		return loggedEvents;
	}

	/**
	 * Every reported error in order, each as { errorId, message, errorClass }. The live list.
	 */
	public static List<String[]> getErrors() {
		return errors;
	}
}
