package com.cyvotia.app807195.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

	/**
	 * Throws if the stream does not hold a JSON object.
	 */
	public static final JSONObject read (InputStream is) throws Exception {
		// The whole stream is read as UTF-8 text before parsing.
		String jsonStr = IOUtils.read(is, "UTF-8");

		return new JSONObject(jsonStr);
	}

	public static final void write (JSONObject obj, OutputStream out) throws Exception{
		String jsonStr = obj.toString();
		// getBytes uses the platform default charset, which on Android is UTF-8, matching read.
		out.write(jsonStr.getBytes());
		out.flush();
	}

	/**
	 * An extension of #getString so when string is null we default to empty string
	 */
	public static String getStringValue(JSONObject obj, String key) throws JSONException{
		return (!obj.has(key) || obj.isNull(key))  ? "" : obj.getString(key);
	}

	/**
	 * An extension of #getBoolean so when value is null we default to false
	 */
	public static boolean getBooleanValue(JSONObject obj, String key) throws JSONException{
		return (!obj.has(key) || obj.isNull(key))  ? false : obj.getBoolean(key);
	}

	/**
	 * Return object or null if it does not exist
	 */
	public static Object getValue(JSONObject obj, String key) throws JSONException{
		return (!obj.has(key) || obj.isNull(key))  ? null : obj.get(key);
	}
}
