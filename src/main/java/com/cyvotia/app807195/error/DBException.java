/*
 * Checked, so callers must catch or declare it. The cause-taking constructors keep the underlying
 * failure available through getCause.
 */
package com.cyvotia.app807195.error;

/**
 * Checked exception for database script errors; each constructor passes straight to Exception.
 */
public class DBException extends Exception {

	/**
	 * Fixed, so the serialized form does not rely on a computed value.
	 */
	private static final long serialVersionUID = -2716443902583215349L;

	public DBException() {
        super();
    }
 
    public DBException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
 
    public DBException(String detailMessage) {
        super(detailMessage);
    }
 
    public DBException(Throwable throwable) {
        super(throwable);
    }
}
