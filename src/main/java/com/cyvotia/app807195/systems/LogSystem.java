package com.cyvotia.app807195.systems;

import android.content.Context;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.log.AndroidLogger;
import com.cyvotia.app807195.log.Logger;

/**
 * Provide the application logger.
 */
public class LogSystem extends BaseSystem {
	/**
	 * The logger exists from construction, so getLogger never returns null once the system is
	 * registered.
	 */
	private AndroidLogger logger = new AndroidLogger();

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if (null != this.logger) {
			logger.setLogLevel(AndroidLogger.DEBUG);
		}
		return true;
	}

	/**
	 * @return the default application logger
	 */
	public final static Logger getLogger() {
		// Requires a LogSystem to be registered under LOG_SYSTEM; any other system there makes
		// this line throw ClassCastException.
		LogSystem logSystem = SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM);
		return logSystem.logger;
	}
}
