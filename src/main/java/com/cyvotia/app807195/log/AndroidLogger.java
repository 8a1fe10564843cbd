/*
 * Sends messages to android.util.Log under one fixed tag. Each message is filtered against a
 * single mutable threshold level.
 */
package com.cyvotia.app807195.log;

import android.util.Log;

public class AndroidLogger extends Logger {

    /**
     * Levels rise with severity. A message is emitted only when logLevel is at or below its level,
     * so a threshold of WARN (3) passes only warn and error.
     */
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    
    private int logLevel;
    
    private static final String defaultTag = "CyvoTia";
    
    
    /**
     * Starts at DEBUG, the lowest level, so every message is logged until setLogLevel raises the
     * threshold.
     */
    public AndroidLogger() {
        logLevel = DEBUG;
    }
    
    public boolean isDebugEnabled() {
        return logLevel <= DEBUG;
    }

    public boolean isInfoEnabled() {
        return logLevel <= INFO;
    }

    public void debug(String message) {
        if (logLevel <= DEBUG) {
            Log.d(defaultTag, message);
        }
    }

    public void error(String message) {
        if (logLevel <= ERROR) {
            Log.e(defaultTag, message);
        }
    }

    public void error(String message, Throwable ex) {
        if (logLevel <= ERROR) {
            Log.e(defaultTag, message, ex);
        }
    }

    public void info(String message) {
        if (logLevel <= INFO) {
            Log.i(defaultTag, message);
        }
    }

    public void warn(String message) {
        if (logLevel <= WARN) {
            Log.w(defaultTag, message);
        }
    }

    public void warn(String message, Throwable ex) {
        if (logLevel <= WARN) {
            Log.w(defaultTag, message, ex);
        }
    }




    public final int getLogLevel()
    {
        return logLevel;
    }

    /**
     * There is no range check. Any value above ERROR (4), such as 5, suppresses every method,
     * including error.
     */
    public final void setLogLevel(int logLevel)
    {
        this.logLevel = logLevel;
    }
}
