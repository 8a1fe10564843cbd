/*
 * Checked exception for app-specific failures; its four constructors pass the message and cause
 * straight to Exception.
 */
package com.cyvotia.app807195.error;

public class CyvoTiaException extends Exception {

	/**
	 * Fixed version id for Java serialization.
	 */
	private static final long serialVersionUID = 8306828300831427693L;

	public CyvoTiaException() {
        super();
    }
 
    public CyvoTiaException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
 
    public CyvoTiaException(String detailMessage) {
        super(detailMessage);
    }
 
    public CyvoTiaException(Throwable throwable) {
        super(throwable);
    }
}
