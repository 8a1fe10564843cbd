/*
 * Lifecycle contract for app systems: create and destroy, start and stop, pause and resume, each
 * taking the current Context.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;

public interface IAppSystem {
	public boolean isAutoInit();

	void onCreate(Context context) throws Exception;

	void onDestroy(Context context) throws Exception;

	void onStart(Context context) throws Exception;

	void onStop(Context context) throws Exception;

	void onPause(Context context) throws Exception;

	void onResume(Context context) throws Exception;
}
