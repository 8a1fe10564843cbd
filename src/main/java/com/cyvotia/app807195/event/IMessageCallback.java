/*
 * Receives a plain text message; ICallback adds result and error hooks.
 */
package com.cyvotia.app807195.event;

public interface IMessageCallback {
	public void onMessage(String msg);
}
