/*
 * Static helpers that send exceptions and warnings to the logger from LogSystem; handleException
 * first reports the error to analytics when an analytics system exists.
 */
package com.cyvotia.app807195.error;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.log.Logger;
import com.cyvotia.app807195.systems.LogSystem;

public final class ErrorHandler {
	
	public static final void logException(Throwable e) {
		Logger logger = LogSystem.getLogger();
		if (logger != null) {
			logger.error(e.getMessage(), e);
		} else {
			// With no logger available, the trace goes to standard error instead.
			e.printStackTrace();
		}
	}

	public static final void logSimpleException(String message, Throwable e) {
		Logger logger = LogSystem.getLogger();
		// Logs only the message text without a stack trace, and does nothing when no logger is
		// available.
		if (logger != null) {
			logger.error(message + ":" + e.getMessage());
		}
	}
	
	public static final void handleException(Throwable e) {
		
		if(SystemManager.getInstance().getAnalyticsSystem() != null) {
			SystemManager.getInstance().getAnalyticsSystem().reportError(e);
		}
		
		logException(e);
	}
	
	public static final void handleWarning(String msg, Throwable e) {
		LogSystem.getLogger().warn(msg, e);
	}
	
	public static final void handleSimpleWarning(String msg, Throwable e) {
		if (e != null) {
			LogSystem.getLogger().warn(msg + ":" + e.getMessage());
		} else {
			LogSystem.getLogger().warn(msg);
		}
	}
	
	
}
