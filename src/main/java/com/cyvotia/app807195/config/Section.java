/*
 * Mutable holder with no checks: any string, including null or a type outside the listed four, is
 * stored as given and returned unchanged. The final accessors keep subclasses from altering that.
 */
package com.cyvotia.app807195.config;

/**
 * One drawer entry of the app config. The type is one of "rss", "album", "html" or "message".
 */
public class Section {

	private String sectionName;
	private String sectionType;
	private String url;
	/**
	 * File name under assets/tabbar_images/, or null when the section has no icon.
	 */
	private String iconPath;

	public final String getSectionName() {
		return sectionName;
	}

	public final void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public final String getSectionType() {
		return sectionType;
	}

	public final void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getIconPath() {
		return iconPath;
	}

	public final void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
}
