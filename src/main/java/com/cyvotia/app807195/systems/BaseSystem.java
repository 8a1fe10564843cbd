package com.cyvotia.app807195.systems;

import android.content.Context;

/**
 * Runs doOnCreate at most once until destroyed; the other lifecycle callbacks default to doing
 * nothing.
 */
public abstract class BaseSystem implements IAppSystem {

	boolean created = false;

	public boolean isAutoInit() {
		return true;
	}

	@Override
	public final void onCreate(Context context) throws Exception {
		if (created == false) {
			// A false result or an exception leaves created false, so the next onCreate tries
			// again.
			created = doOnCreate(context);
		}
	}

	@Override
	public final void onDestroy(Context context) throws Exception {
		if (created == true) {
			// Cleared first, so the system counts as destroyed even if doOnDestroy throws.
			created = false;

			doOnDestroy(context);
		}
	}

	protected abstract boolean doOnCreate(Context context) throws Exception;

	protected void doOnDestroy(Context context) throws Exception {
		// Left empty for convenience
	}

	@Override
	public void onStart(Context context) throws Exception {
		// Left empty for convenience
	}

	@Override
	public void onStop(Context context) throws Exception {
		// Left empty for convenience
	}

	@Override
	public void onPause(Context context) throws Exception {
		// Left empty for convenience
	}

	@Override
	public void onResume(Context context) throws Exception {
		// Left empty for convenience
	}
}
