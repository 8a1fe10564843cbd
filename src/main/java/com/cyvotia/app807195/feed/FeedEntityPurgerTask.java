/*
 * Background task that trims stored feed entries to the max.entries setting, or 100 when it is
 * unset, using the first Context argument; SQL failures are reported, not rethrown.
 */
package com.cyvotia.app807195.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {
	
	@Override
	protected Void doInBackground(Context... args) {
		
		try {
			FeedEntryPurger purger = new FeedEntryPurger(args[0]);
			int max = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);
			purger.purge(max);
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		
		return null;
	}
}
