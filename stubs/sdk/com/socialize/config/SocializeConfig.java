// Stand-in for the Socialize SDK: the config socialize.SocializeUtils fills in. A plain map of
// property names to values.
package com.socialize.config;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

	/**
	 * A HashMap rather than Properties, because the Facebook app id may be null.
	 */
	private final Map<String, String> properties = new HashMap<String, String>();

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	/**
	 * Stored under the same names socialize.SocializeUtils writes to socialize.properties.
	 */
	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		properties.put("socialize.consumer.key", consumerKey);
		properties.put("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		properties.put("facebook.app.id", appId);
	}
}
