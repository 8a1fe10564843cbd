/*
 * Runs a list of SQL statements, read from an XML asset, against a database the caller supplies.
 * The constructor only stores the database and the asset name. execute opens the asset and parses
 * it with the JDK DOM parser. It passes each statement element's trimmed text to execSQL in order
 * and wraps any failure in DBException.
 */
package com.cyvotia.app807195.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app807195.error.DBException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Runs an SQL script kept in the app's assets. The script is XML of the form
 * &lt;script&gt;&lt;statement&gt;SQL&lt;/statement&gt;...&lt;/script&gt;, one statement per element,
 * run in document order.
 */
public class SqlLiteRunner {
	private SQLiteDatabase db;
	private String scriptName;

	public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
		this.db = db;
		this.scriptName = scriptName;
	}

	/**
	 * Stops at the first failing statement; statements before it stay applied unless the caller
	 * runs this inside a transaction.
	 * 
	 * @throws DBException if the script is missing or unreadable, or a statement fails
	 */
	public void execute(Context context) throws DBException {
		InputStream in = null;
		try {
			in = context.getAssets().open(scriptName);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			// getElementsByTagName finds statement elements at any depth, not only direct children
			// of the root, and keeps document order.
			NodeList statements = doc.getElementsByTagName("statement");
			for (int i = 0; i < statements.getLength(); i++) {
				db.execSQL(statements.item(i).getTextContent().trim());
			}
		} catch (Exception e) {
			throw new DBException("Script [" + scriptName + "] failed", e);
		} finally {
			// A failed close is swallowed, so it never replaces a DBException already on its way
			// out.
			try { if (in != null) in.close(); }
			catch (Exception ignore) {}
		}
	}
}
