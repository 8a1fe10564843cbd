/*
 * Abstract logging contract that AndroidLogger implements: level queries plus debug, info, warn
 * and error methods, some of which also take a Throwable.
 */
package com.cyvotia.app807195.log;

public abstract class Logger {
    public abstract boolean isDebugEnabled();
    public abstract boolean isInfoEnabled();
    public abstract void debug(String message);
    public abstract void error(String message);
    public abstract void error(String message, Throwable ex);
    public abstract void info(String message);
    public abstract void warn(String message);
    public abstract void warn(String message, Throwable ex);
}
