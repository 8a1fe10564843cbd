/*
 * An IProvidable holding a fixed URL given at construction.
 */
package com.cyvotia.app807195.provider;

public class SimpleUrlProvidable implements IProvidable {
	private String url;
	public SimpleUrlProvidable(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}

}
