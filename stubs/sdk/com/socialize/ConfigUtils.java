// Stand-in for the Socialize SDK: socialize.SocializeUtils sets its credentials and entity loader
// on the config this returns.
package com.socialize;

import com.socialize.config.SocializeConfig;

public final class ConfigUtils {

	private static final SocializeConfig preInitConfig = new SocializeConfig();

	private ConfigUtils() {
	}

	/**
	 * The same config object on every call, for the whole process.
	 */
	public static SocializeConfig getPreInitConfig() {
		return preInitConfig;
	}
}
