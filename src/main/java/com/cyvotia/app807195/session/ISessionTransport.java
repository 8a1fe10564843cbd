package com.cyvotia.app807195.session;

import android.content.Context;

/**
 * Sends one session; a false result tells the caller to queue it for later.
 */
public interface ISessionTransport {
	/**
	 * @return Return false to enqueue the session.  Return true if successful
	 */
	public boolean send(Context context, Session session) throws Exception;
}
