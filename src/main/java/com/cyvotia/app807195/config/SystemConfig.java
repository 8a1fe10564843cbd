/*
 * Process-wide singleton around one java.util.Properties table filled from a bundled asset. The
 * typed getters all read through getProperty(key) and convert the raw string. Because the table is
 * shared, every caller sees whatever the last init loaded.
 */
package com.cyvotia.app807195.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System settings from the bundled assets/system.properties. Until init runs, and for keys the
 * file leaves out, every getter returns its default.
 */
public final class SystemConfig {

	private static final SystemConfig instance = new SystemConfig();

	private final Properties properties = new Properties();

	private SystemConfig() {
	}

	public static SystemConfig getInstance() {
		return instance;
	}

	/**
	 * Loads the file over the keys already held, so calling it again reloads the same values.
	 */
	public void init(Context context) throws IOException {
		// A missing asset makes open throw IOException out of init, and the table stays as it was.
		InputStream in = context.getAssets().open("system.properties");
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public String getStringProperty(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	public int getIntProperty(String key, int defaultValue) {
		String value = getProperty(key);
		// Surrounding spaces are trimmed, so " 42 " gives 42. A value that is present but not a
		// number, such as "abc", throws NumberFormatException instead of returning the default.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public long getLongProperty(String key, long defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}

	/**
	 * Any value other than "true" (ignoring case) reads as false.
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
