/*
 * Mutable holder for the settings used to build a Millennial ad view; all accessors are final.
 */
package com.cyvotia.app807195.ads.millennial;

import java.util.Hashtable;

public class MillennialExtras {
	
	private String appId;
	private String adType;
	/**
	 * Stays -1 unless a caller sets an interval.
	 */
	private int refreshInterval = -1;
	/**
	 * Null until setMetaData is called; the getter returns the stored table itself.
	 */
	private Hashtable<String, String> metaData;
	private boolean testMode = false;
	
	public final String getAppId() {
		return appId;
	}
	public final void setAppId(String appId) {
		this.appId = appId;
	}
	public final String getAdType() {
		return adType;
	}
	public final void setAdType(String adType) {
		this.adType = adType;
	}
	public final int getRefreshInterval() {
		return refreshInterval;
	}
	public final void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
	public final Hashtable<String, String> getMetaData() {
		return metaData;
	}
	public final void setMetaData(Hashtable<String, String> metaData) {
		this.metaData = metaData;
	}
	public final boolean isTestMode() {
		return testMode;
	}
	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

}
