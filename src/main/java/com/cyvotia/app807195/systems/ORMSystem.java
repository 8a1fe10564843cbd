/*
 * Sets up the ORMLite database helper through a shared singleton manager and starts a background
 * purge task. doOnCreate reads the database version and name from the system config, installs a
 * factory that builds CyvoTiaOrmLiteSqliteOpenHelper from them, then asks the singleton for a
 * helper, and reports failure when it returns none. isAutoInit returns false, so this system does
 * not take part in automatic start-up. doOnDestroy cancels the purger, releases the helper and
 * clears the DAO cache.
 */
package com.cyvotia.app807195.systems;

import android.content.Context;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.feed.FeedEntityPurgerTask;
import com.cyvotia.app807195.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app807195.orm.SingletonOpenHelperManager;
import net.iharder.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

/**
 * Manage an ORM system.
 */
public class ORMSystem extends BaseSystem {
	private String dbName;
	private int dbVersion;
	private OrmLiteSqliteOpenHelper helper;
	private FeedEntityPurgerTask purger = null;
	private boolean testMode = false;

	@Override
	public boolean isAutoInit() {
		return false;
	}
	
	@Override
	protected boolean doOnCreate(Context app) throws Exception {
		// get the database version, defaulting to version 1
		this.dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig()
				.getIntProperty("db.version", 1);

		// In test mode each create makes a fresh name by Base64-encoding the text of a random
		// number, so the db.name setting is ignored and separate runs do not reuse one database
		// name.
		if (testMode) {
			this.dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
		} else {
			this.dbName = SystemManager.getInstance().getConfigSystem().getSysConfig()
					.getStringProperty("db.name", "cyvotia.db");
		}

		// install the database factory
		OpenHelperManager.SqliteOpenHelperFactory dbFactory = new OpenHelperManager.SqliteOpenHelperFactory() {
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				// The anonymous factory reads the dbName and dbVersion fields when it is called,
				// so both must be set before a helper is requested.
				return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
			}
		};

		// The factory is installed before getHelper so that the helper is built with this name and
		// version.
		SingletonOpenHelperManager.getInstance().setFactory(dbFactory);
		this.helper = SingletonOpenHelperManager.getInstance().getHelper(app);
		
		// No purger runs in test mode or without a helper; an earlier purger is cancelled before
		// being replaced, so this system keeps at most one.
		if (null != helper && !testMode) {
			if (null != purger) {
				purger.cancel(true);
			}

			// create the purger
			this.purger = new FeedEntityPurgerTask();
			purger.execute(app);			
		}

		return null == this.helper ? false : true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		try {
			if (null != purger) {
				purger.cancel(true);
				purger = null;
			}
			SingletonOpenHelperManager.getInstance().release();
		} catch (Exception ex) {
			ErrorHandler.handleException(ex);
		} finally {
			// Kept in finally so the DAO cache is cleared even when cancelling or releasing
			// throws.
			DaoManager.clearCache();
		}

		super.doOnDestroy(context);
	}

	/**
	 * @return the dbName
	 */
	public final String getDbName() {
		return dbName;
	}

	/**
	 * @return the dbVersion
	 */
	public final int getDbVersion() {
		return dbVersion;
	}

	/**
	 * @return the helper
	 */
	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}

	/**
	 * @return the testMode
	 */
	public final boolean isTestMode() {
		return testMode;
	}

	/**
	 * @param testMode
	 *            the testMode to set
	 */
	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
