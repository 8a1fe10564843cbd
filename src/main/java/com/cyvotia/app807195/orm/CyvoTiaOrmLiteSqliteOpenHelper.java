/*
 * Builds the SQLite schema by running two script resources through SqlLiteRunner, which loads them
 * with the context kept from the constructor. The framework calls onCreate for a new database.
 * onCreate runs the create script and then chains into onUpgrade, so a fresh database gets both
 * scripts. A later version increase runs only the update script.
 */
package com.cyvotia.app807195.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app807195.error.DBException;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.sql.SqlLiteRunner;
import com.cyvotia.app807195.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Creates the tables that cyvotia will need to operate.
 */
public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
	private static final String SCRIPT_CREATE_NAME = "db_create.xml";
	private static final String SCRIPT_UPDATE_NAME = "db_update.xml";

	private String databaseName;
	private Context context;

	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
	}

	@Override
	public void onCreate(android.database.sqlite.SQLiteDatabase db,
			ConnectionSource connectionSource) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);

		SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_CREATE_NAME);
		try {
			// A failed script is passed to ErrorHandler and not rethrown, so creation still goes
			// on to the update step.
			runner.execute(context);
		} catch (DBException e) {
			ErrorHandler.handleException(e);
		}
		// Passing 0 and 1 always satisfies the newVersion > oldVersion check, whatever the real
		// database version is.
		onUpgrade(db, connectionSource, 0, 1);
	}

	@Override
	public void onUpgrade(android.database.sqlite.SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

		if (newVersion > oldVersion) {
			SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_UPDATE_NAME);
			try {
				runner.execute(context);
			} catch (DBException e) {
				ErrorHandler.handleException(e);
			}
		}
	}
}
