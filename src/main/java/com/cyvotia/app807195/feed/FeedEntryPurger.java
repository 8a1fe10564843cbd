/*
 * Removes entries that are marked deleted once there are more of them than a kept count. purge
 * reads the urls of all deleted-status entries with a raw query on the readable database, and
 * keeps the first maxEntries rows. Then, in one transaction, it deletes each remaining url's
 * FeedEntity links and its Entity row.
 */
package com.cyvotia.app807195.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.FeedEntity;
import com.cyvotia.app807195.orm.IEntity;
import com.cyvotia.app807195.orm.SingletonOpenHelperManager;
import com.cyvotia.app807195.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FeedEntryPurger {
	
	private Dao<Entity, String> edao;
	private Dao<FeedEntity, String> fedao;
	private OrmLiteSqliteOpenHelper helper;
	private TransactionManager tx;
	
	public FeedEntryPurger(Context context) throws SQLException 
	{
		this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		this.edao = helper.getDao(Entity.class);
		this.fedao = helper.getDao(FeedEntity.class);
		this.tx = new TransactionManager(helper.getConnectionSource());
	}
	
	/**
	 * Returns the number of Entity rows deleted. SQL errors from the query or the transaction
	 * reach the caller, and the cursor is closed either way.
	 */
	public final int purge(int maxEntries) throws SQLException
	{
		int purged = 0;
		
		Set<String> urlsToPurge = null;
		Cursor cursor = null;
		try
		{
		    String sql = "SELECT E.url FROM Entity E where E.status=?";
            SQLiteDatabase db = helper.getReadableDatabase();
            
    		cursor = db.rawQuery(sql, new String[] {String.valueOf(IEntity.STATUS_DELETED)});
    		
    		// Example: with five deleted entries and maxEntries 3, the cursor lands on the fourth
    		// row, and the fourth and fifth urls are collected. With exactly three entries, the
    		// last move fails and nothing is collected.
    		if (cursor.getCount() >= maxEntries) 
    		{
    			// The cursor starts before the first row and is advanced maxEntries+1 times, past the
    			// first maxEntries rows. If it is still on a row, this row and every row after it are
    			// collected for removal.
    			for (int i=0;i<=maxEntries; i++)
    			    if (cursor.moveToNext() == false)
    			        break;
    			
    			if (cursor.isAfterLast() == false)
    			{
    			    urlsToPurge = new HashSet<String>();
    			    do {
    			        urlsToPurge.add(cursor.getString(0));
    			    } while (cursor.moveToNext());
    			}
    		}
		}
		finally 
		{
			if (cursor != null && cursor.isClosed() == false)
				cursor.close();
		}
		
		if (urlsToPurge != null && urlsToPurge.size() > 0)
		{
		    // Copied into a final local so the anonymous Callable can read it.
		    final Set<String> purgeUrls = urlsToPurge;
            purged = tx.callInTransaction(new Callable<Integer>() 
            {
                public Integer call() throws Exception
                {
                    int count = 0;
                    for (String url : purgeUrls)
                    {
                        LogSystem.getLogger().info("FeedEntryPurger purging entry " + url);
                        // Link rows are removed before the entity so no FeedEntity is left
                        // pointing at a removed url. All urls share one transaction, so a failure
                        // on any url undoes them all.
                        PreparedDelete<FeedEntity> deleteFETrans = (PreparedDelete<FeedEntity>) fedao.deleteBuilder().where().eq("entity_id", url).prepare();
                        fedao.delete(deleteFETrans);
                        
                        PreparedDelete<Entity> deleteETrans = (PreparedDelete<Entity>) edao.deleteBuilder().where().eq("url", url).prepare();
                        // Only Entity rows are counted, not the link rows removed with them.
                        count += edao.delete(deleteETrans);
                    }
                    return count;
                }
            }).intValue();
		}
		
		return purged;
	}
}
