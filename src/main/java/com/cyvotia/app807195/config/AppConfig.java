/*
 * Plain holder for the parsed app configuration: identity and build values, the server host and
 * SSL flag, the theme, the ordered sections with the home section, and the ad settings together
 * with values from the config's nested service objects. Every accessor is final. The theme and
 * section map have getters only and are the same instances for the config's whole life, so changes
 * made through them are changes to this config.
 */
package com.cyvotia.app807195.config;

import java.util.LinkedHashMap;

/**
 * The app config as loaded from config.json. The theme and the section map exist from
 * construction; loaders fill them in place.
 */
public class AppConfig {

	private String appName;
	/**
	 * Read with getInt, so a value that is not numeric makes the whole load fail.
	 */
	private int appID;
	private String buildID;
	private String version;
	private String user;
	/**
	 * The device's Settings.Secure.ANDROID_ID, read when the config is loaded.
	 */
	private String deviceID;
	/**
	 * Read from the config key "host", not "cyvotiaHost".
	 */
	private String cyvotiaHost;
	private boolean allowUntrustedSslCertificates;

	/**
	 * Never replaced, only filled, so anyone holding it sees later loader changes.
	 */
	private final Theme theme = new Theme();
	/**
	 * Keyed by section url, in config order; the drawer position of a section is its index here.
	 */
	private final LinkedHashMap<String, Section> sections = new LinkedHashMap<String, Section>();
	/**
	 * Null only when the config has no sections; otherwise the loader falls back to the first
	 * section.
	 */
	private Section homeSection;

	/**
	 * These three are read as strings from the config's ads object and are not validated.
	 */
	private String adType;
	private String adTag;
	private String adUponDisplayType;

	/**
	 * Read from the enabled flag of the nested object that also holds the next three values.
	 */
	private boolean socializeEnabled;
	private String socializeConsumerKey;
	private String socializeConsumerSecret;
	private String facebookAppId;

	/**
	 * Read from the key and secret of their own nested object.
	 */
	private String urbanAirshipKey;
	private String urbanAirshipSecret;

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final int getAppID() {
		return appID;
	}

	public final void setAppID(int appID) {
		this.appID = appID;
	}

	public final String getBuildID() {
		return buildID;
	}

	public final void setBuildID(String buildID) {
		this.buildID = buildID;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getUser() {
		return user;
	}

	public final void setUser(String user) {
		this.user = user;
	}

	public final String getDeviceID() {
		return deviceID;
	}

	public final void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public final String getCyvotiaHost() {
		return cyvotiaHost;
	}

	public final void setCyvotiaHost(String cyvotiaHost) {
		this.cyvotiaHost = cyvotiaHost;
	}

	public final boolean getAllowUntrustedSslCertificates() {
		return allowUntrustedSslCertificates;
	}

	public final void setAllowUntrustedSslCertificates(boolean allowUntrustedSslCertificates) {
		this.allowUntrustedSslCertificates = allowUntrustedSslCertificates;
	}

	public final Theme getTheme() {
		return theme;
	}

	/**
	 * Returns the live map, not a copy; both the section order and the home lookup depend on it.
	 */
	public final LinkedHashMap<String, Section> getSections() {
		return sections;
	}

	public final Section getHomeSection() {
		return homeSection;
	}

	/**
	 * Not checked against the sections map; the loader always picks a value taken from it.
	 */
	public final void setHomeSection(Section homeSection) {
		this.homeSection = homeSection;
	}

	public final String getAdType() {
		return adType;
	}

	public final void setAdType(String adType) {
		this.adType = adType;
	}

	public final String getAdTag() {
		return adTag;
	}

	public final void setAdTag(String adTag) {
		this.adTag = adTag;
	}

	public final String getAdUponDisplayType() {
		return adUponDisplayType;
	}

	public final void setAdUponDisplayType(String adUponDisplayType) {
		this.adUponDisplayType = adUponDisplayType;
	}

	public final boolean isSocializeEnabled() {
		return socializeEnabled;
	}

	public final void setSocializeEnabled(boolean socializeEnabled) {
		this.socializeEnabled = socializeEnabled;
	}

	public final String getSocializeConsumerKey() {
		return socializeConsumerKey;
	}

	public final void setSocializeConsumerKey(String socializeConsumerKey) {
		this.socializeConsumerKey = socializeConsumerKey;
	}

	public final String getSocializeConsumerSecret() {
		return socializeConsumerSecret;
	}

	public final void setSocializeConsumerSecret(String socializeConsumerSecret) {
		this.socializeConsumerSecret = socializeConsumerSecret;
	}

	public final String getFacebookAppId() {
		return facebookAppId;
	}

	public final void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	public final String getUrbanAirshipKey() {
		return urbanAirshipKey;
	}

	public final void setUrbanAirshipKey(String urbanAirshipKey) {
		this.urbanAirshipKey = urbanAirshipKey;
	}

	public final String getUrbanAirshipSecret() {
		return urbanAirshipSecret;
	}

	public final void setUrbanAirshipSecret(String urbanAirshipSecret) {
		this.urbanAirshipSecret = urbanAirshipSecret;
	}
}
