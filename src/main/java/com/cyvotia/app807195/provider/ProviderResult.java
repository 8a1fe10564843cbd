/*
 * Subclasses inherit storage for an int result code through plain get and set; no value is checked
 * or given meaning here.
 */
package com.cyvotia.app807195.provider;

/**
 * Holds the result code; subclasses hold the data. The code is 0 until setResult is called.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int code) {
		this.result = code;
	}
}
