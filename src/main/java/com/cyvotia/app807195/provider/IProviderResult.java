/*
 * Fetched data of type T plus a settable integer result code.
 */
package com.cyvotia.app807195.provider;

public interface IProviderResult<T> {
	public T getData();
	public int getResult();
	public void setResult(int code);
}
