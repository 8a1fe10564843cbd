/*
 * A request for data identified by a single URL string.
 */
package com.cyvotia.app807195.provider;

public interface IProvidable {
	public String getUrl();
}
