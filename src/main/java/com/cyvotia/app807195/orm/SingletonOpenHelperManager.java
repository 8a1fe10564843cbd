/*
 * Keeps one process-wide ORMLite open helper, created lazily from a replaceable factory and closed
 * by release.
 */
package com.cyvotia.app807195.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class SingletonOpenHelperManager {
	private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();

	public static final SingletonOpenHelperManager getInstance() {
		return instance;
	}

	private volatile OrmLiteSqliteOpenHelper helper = null;

	private SingletonOpenHelperManager() {

	}

	private OpenHelperManager.SqliteOpenHelperFactory factory;

	public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
		return factory;
	}

	public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
		this.factory = factory;
	}

	/**
	 * Double-checked locking on the volatile helper builds it once even under concurrent first
	 * calls. Whichever factory is set before the first call is the one used; if none is set, it
	 * defaults to ClassNameProvidedOpenHelperFactory.
	 */
	public OrmLiteSqliteOpenHelper getHelper(Context context) {
		if (helper == null) {
			synchronized (this) {
				if (helper == null) {
					if (factory == null) {
						setFactory(new ClassNameProvidedOpenHelperFactory());
					}
					helper = factory.getHelper(context);
				}
			}
		}
		return helper;
	}

	/**
	 * After release, the next getHelper call builds a fresh helper; a NullPointerException from
	 * close is swallowed so the field is still cleared.
	 */
	public void release() {
		synchronized (this) {
			if (helper != null) {
				try {
					helper.close();
				} catch (NullPointerException e) {
				}
				helper = null;
			}
		}
	}
}
