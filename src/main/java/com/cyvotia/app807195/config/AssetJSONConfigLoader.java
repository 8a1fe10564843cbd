/*
 * Reads a bundled asset as JSON and maps it into a new AppConfig. loadConfig opens the asset,
 * reads it with JSONUtils.read and always closes the stream, even when parsing fails. parse fills
 * the top-level values, then the theme colours, ad and service values, the sections in array
 * order, and finally the home section. Bad input surfaces as an exception, IOException from the
 * asset or JSONException and IllegalArgumentException from the content, so a partly filled config
 * is never returned.
 */
package com.cyvotia.app807195.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app807195.util.JSONUtils;
import com.cyvotia.app807195.util.StringUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app config bundled in assets/ under the given name.
 */
public class AssetJSONConfigLoader {

	private final String assetName;

	public AssetJSONConfigLoader(String assetName) {
		this.assetName = assetName;
	}

	/**
	 * Throws when the asset is missing or is not a valid config.
	 */
	public AppConfig loadConfig(Context context) throws Exception {
		// AssetManager.open throws an IOException when no asset has this name.
		InputStream in = context.getAssets().open(assetName);
		try {
			return parse(context, JSONUtils.read(in));
		} finally {
			in.close();
		}
	}

	/**
	 * Builds an AppConfig from config JSON; LiveJSONConfigLoader parses downloaded copies with it
	 * too. The theme, ads, socialize and urbanAirship objects and the sections array must be
	 * present, and the theme colours must be "#RRGGBB" strings. Missing string values read as "".
	 * The home section is the one whose url equals homeSection, else the first section.
	 */
	static AppConfig parse(Context context, JSONObject json) throws JSONException {
		AppConfig config = new AppConfig();

		config.setAppName(JSONUtils.getStringValue(json, "appName"));
		// getInt throws when appID is missing or cannot be read as a number, so it is required
		// where the string values are not.
		config.setAppID(json.getInt("appID"));
		config.setBuildID(JSONUtils.getStringValue(json, "buildID"));
		config.setVersion(JSONUtils.getStringValue(json, "version"));
		config.setUser(JSONUtils.getStringValue(json, "user"));
		config.setCyvotiaHost(JSONUtils.getStringValue(json, "host"));
		config.setAllowUntrustedSslCertificates(JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates"));
		// Taken from the device rather than the JSON, so every parse sets it, even for downloaded
		// configs.
		config.setDeviceID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

		JSONObject themeJson = json.getJSONObject("theme");
		Theme theme = config.getTheme();
		// Example: "#FF0000" gives 0xFFFF0000, since parseColor adds full alpha to six digits; an
		// unknown colour string throws IllegalArgumentException, which leaves parse unchecked.
		theme.setHeaderBGColor(Color.parseColor(themeJson.getString("headerBGColor")));
		theme.setSectionHeaderBGColor(Color.parseColor(themeJson.getString("sectionHeaderBGColor")));
		theme.setHeaderTitleColor(Color.parseColor(themeJson.getString("headerTitleColor")));
		theme.setDescriptionColor(Color.parseColor(themeJson.getString("descriptionColor")));
		theme.setDescriptionTitleColor(Color.parseColor(themeJson.getString("descriptionTitleColor")));
		// Kept as the config gives it, for use in HTML text.
		theme.setDescriptionTitleColorHTMLRGB(themeJson.getString("descriptionTitleColor"));
		theme.setHasHeader(JSONUtils.getBooleanValue(themeJson, "hasHeader"));
		theme.setHeaderImageUrl(JSONUtils.getStringValue(themeJson, "headerImageUrl"));

		JSONObject ads = json.getJSONObject("ads");
		config.setAdType(JSONUtils.getStringValue(ads, "type"));
		config.setAdTag(JSONUtils.getStringValue(ads, "tag"));
		config.setAdUponDisplayType(JSONUtils.getStringValue(ads, "adUponDisplayType"));

		JSONObject socialize = json.getJSONObject("socialize");
		config.setSocializeEnabled(JSONUtils.getBooleanValue(socialize, "enabled"));
		config.setSocializeConsumerKey(JSONUtils.getStringValue(socialize, "consumerKey"));
		config.setSocializeConsumerSecret(JSONUtils.getStringValue(socialize, "consumerSecret"));
		config.setFacebookAppId(JSONUtils.getStringValue(socialize, "facebookAppId"));

		JSONObject urbanAirship = json.getJSONObject("urbanAirship");
		config.setUrbanAirshipKey(JSONUtils.getStringValue(urbanAirship, "key"));
		config.setUrbanAirshipSecret(JSONUtils.getStringValue(urbanAirship, "secret"));

		// getJSONArray throws when sections is missing; an empty array is allowed and leaves the
		// home section null.
		JSONArray sections = json.getJSONArray("sections");
		for (int i = 0; i < sections.length(); i++) {
			JSONObject sectionJson = sections.getJSONObject(i);
			Section section = new Section();
			section.setSectionName(JSONUtils.getStringValue(sectionJson, "name"));
			section.setSectionType(JSONUtils.getStringValue(sectionJson, "type"));
			section.setUrl(JSONUtils.getStringValue(sectionJson, "url"));
			String icon = JSONUtils.getStringValue(sectionJson, "icon");
			// Missing or empty icon strings become null, so later code sees only null for no icon.
			section.setIconPath(StringUtils.isEmpty(icon) ? null : icon);
			// Keyed by url, so two sections with the same url keep one entry: the later Section
			// replaces the value, but the position stays where that url first appeared.
			config.getSections().put(section.getUrl(), section);
		}

		// The lookup matches the url exactly; when nothing matches, the first section in array
		// order is used.
		Section homeSection = config.getSections().get(JSONUtils.getStringValue(json, "homeSection"));
		if (homeSection == null && !config.getSections().isEmpty()) {
			// Example: with sections a and b and homeSection "c", a becomes home; with no sections
			// the home stays null.
			homeSection = config.getSections().values().iterator().next();
		}
		config.setHomeSection(homeSection);

		return config;
	}
}
