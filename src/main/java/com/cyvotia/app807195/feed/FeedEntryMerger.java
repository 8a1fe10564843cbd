/*
 * Handles the database side of merging downloaded entries into one stored feed, as an EntityMerger
 * keyed by entry url. The constructor takes the shared open helper and builds DAOs for entries and
 * feed links. It also builds a transaction manager over the same connection source, and every
 * method reads or writes through these. getAllIdentifiers lists the urls linked to this feed, and
 * getMatchingIdentifiers lists which given urls already exist in any feed. create, update and
 * delete write entries in batches, with each batch run in one transaction.
 */
package com.cyvotia.app807195.feed;

import android.content.Context;

import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.feed.components.FeedEntity;
import com.cyvotia.app807195.orm.EntityMerger;
import com.cyvotia.app807195.orm.IEntity;
import com.cyvotia.app807195.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class FeedEntryMerger extends EntityMerger<Entity, String>
{
    /**
     * Passed as the bind argument array to queryRaw when the built statement has no ?
     * placeholders.
     */
    private static final String[] EMPTY_ARGS = new String[0];
    
    private Dao<Entity, String> edao;
    private Dao<FeedEntity, String> fedao;
    /**
     * The feed that each entry created here is linked to, and whose entries getAllIdentifiers
     * lists; it needs an id for both.
     */
    private Feed feed;
    private OrmLiteSqliteOpenHelper helper;
    /**
     * Built on the helper's connection source, so callInTransaction runs each batch's DAO calls in
     * one transaction, and an exception inside a batch rolls all of it back.
     */
    private TransactionManager tx;
    
    public FeedEntryMerger(Context context, Feed feed) throws SQLException
    {
        this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        this.edao = helper.getDao(Entity.class);
        this.fedao = helper.getDao(FeedEntity.class);
        this.feed = feed;
        this.tx = new TransactionManager(helper.getConnectionSource());
    }

    @Override
    public Collection<String> getAllIdentifiers()
    {
        // Joins through the FeedEntity link table, so only urls linked to this feed come back.
        // Status is not filtered, so entries marked deleted are included.
        String sql = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url " +
        		"INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";
        GenericRawResults<String[]> result = null;
        
        // Stays null if the query fails, so callers get null rather than an empty set on a SQL
        // error.
        Set<String> urls = null;
        
        try 
        {
            result = edao.queryRaw(sql, String.valueOf(feed.getId()));
            // A TreeSet keeps the urls sorted and drops duplicates, for example when one entry is
            // linked to the feed twice.
            urls = new TreeSet<String>();
            List<String[]> results = result.getResults();
            for (String[] r : results)
                urls.add(r[0]);
        }
        catch (SQLException e) 
        {
            ErrorHandler.handleException(e);
        }
        finally
        {
            // The raw results hold a database cursor, so they are closed on every path. A close
            // error is reported the same way as a query error.
            try { if (result != null) result.close(); } 
            catch (SQLException e) { ErrorHandler.handleException(e);}
        }

        return urls;
    }

    /**
     * Returns null for a null or empty collection and on a SQL error. Otherwise it returns the
     * sorted subset of the given urls that already exist as Entity rows, in any feed.
     */
    @Override
    public Collection<String> getMatchingIdentifiers(Collection<Entity> objects)
    {
        GenericRawResults<String[]> result = null;
        
        Set<String> urls  = null;
        
        if (objects != null && objects.size() > 0)
        {
            result = null;
            
            try 
            {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT E.url FROM Entity E ");
                sql.append("WHERE E.url IN (");

                // The counter only decides whether a comma goes before the next literal; three
                // entries give IN ('a','b','c').
                int i = 0;
                for (Entity entry : objects)
                {
                    if (i > 0)
                        sql.append(",");
                    //quotes inside the url are doubled so the literal stays intact
                    sql.append("'").append(String.valueOf(entry.getUrl()).replace("'", "''")).append("'");
                    i++;
                }
                sql.append(")");

                // The urls are inlined as quoted literals, so there is nothing to bind.
                result = edao.queryRaw(sql.toString(), EMPTY_ARGS);
                urls  = new TreeSet<String>();

                List<String[]> results = result.getResults();
                
                for (String[] r : results)
                    urls.add(r[0]);
            }
            catch (SQLException e) 
            {
                ErrorHandler.handleException(e);
            }
            finally
            {
                try { if (result != null) result.close(); } 
                catch (SQLException e) { ErrorHandler.handleException(e);}
            }
        }
        
        return urls;
    }

    /**
     * Returns how many entities were changed. A null collection or a failed transaction gives 0,
     * and the failure is reported through ErrorHandler.
     */
    @Override
    public int update(final Collection<Entity> entities)
    {
        int updated = 0;
        
        if (entities != null)
        {
            try
            {
                //use transactions here
                updated = tx.callInTransaction(new Callable<Integer>()
                {
                    public Integer call() throws Exception
                    {
                        int updated = 0;
                        // One calendar starts at now and each entity gets one second more. Three
                        // entities updated at 12:00:00 get 12:00:01, 12:00:02 and 12:00:03, so the
                        // batch order is kept in dateModified.
                        Calendar cal = Calendar.getInstance();
                        for (Entity object : entities)
                        {
                            cal.add(Calendar.SECOND, 1);
                            object.setDateModified(cal.getTime());
                            // An entity counts only when the DAO reports exactly one row changed;
                            // an entity with no stored row is skipped without error.
                            boolean success = (edao.update(object) == 1);
                            if (success)
                                updated += 1;
                        }
                        return updated;
                    }
                });
            }
            catch (SQLException e) 
            {
                ErrorHandler.handleException(e);
            }
        }
        
        return updated;
    }

    /**
     * Returns how many entities got both their Entity row and their feed link row; a null
     * collection or a failed transaction gives 0.
     */
    @Override
    public int create(final Collection<Entity> entities)
    {
        int created = 0;
        
        if (entities != null)
        {
            try
            {
                //use transactions here
                created = tx.callInTransaction(new Callable<Integer>()
                {
                    public Integer call() throws Exception
                    {
                        int created = 0;
                        Calendar cal = Calendar.getInstance();
                        for (Entity object : entities)
                        {
                            cal.add(Calendar.SECOND, 1);
                            // The one-second spacing keeps a batch's insertion order in
                            // dateCreated, which loadByFeed uses as its second sort key after
                            // pubdate.
                            object.setDateCreated(cal.getTime());
                            boolean success =  (edao.create(object) == 1);
                            
                            // Each new entity gets a FeedEntity link to this feed;
                            // getAllIdentifiers and loadByFeed find entries through this link.
                            FeedEntity fe = new FeedEntity();
                            fe.setFeed(feed);
                            fe.setEntity(object);
                            // Combined with &=, so an entity counts only if both inserts report
                            // one row. The link insert is still attempted when the entity insert
                            // reports otherwise.
                            success &= (fedao.create(fe) == 1);
                            
                            if (success)
                                created += 1;
                        }
                        return created;
                    }
                });
            }
            catch (SQLException e) 
            {
                ErrorHandler.handleException(e);
            }
        }

        return created;
    }


    /**
     * Marks the entry of each url as deleted instead of removing it. Urls with no stored entry are
     * not counted.
     */
    @Override
    public int delete(final Collection<String> identifiers)
    {
        int deleted = 0;
        
        if (identifiers != null)
        {
            try
            {
                //use transactions here
                deleted = tx.callInTransaction(new Callable<Integer>()
                {
                    public Integer call() throws Exception
                    {
                        int deleted = 0;
                        Entity object;
                        for (String url : identifiers)
                        {   
                            boolean success = false;
                            object = edao.queryForId(url);
                            
                            if (object != null)
                            {
                                // The entry is marked deleted. The row and its feed link
                                // stay in place until FeedEntryPurger removes them.
                                object.setStatus(IEntity.STATUS_DELETED);
                                // Each entry gets a fresh current time here, unlike the one-second
                                // spacing used by update and create.
                                object.setDateModified(new Date());
                                success = (edao.update(object) == 1);
                            }
                            
                            if (success)
                                deleted += 1;
                        }
                        return deleted;
                    }
                });
            }
            catch (SQLException e) 
            {
                ErrorHandler.handleException(e);
            }
        }
        
        return deleted;
    }

    /**
     * Marks one entry deleted the same way as the batch delete, but outside a transaction. Returns
     * true only when exactly one row was updated, and false for a missing entry or a SQL error.
     */
    @Override
    public boolean delete(String identifier)
    {
        boolean deleted = false;
        
        try
        {
            Entity entry = edao.queryForId(identifier);
            if (entry != null)
            {
                entry.setStatus(IEntity.STATUS_DELETED);
                entry.setDateModified(new Date());
                deleted = (edao.update(entry) == 1);
            }
        } 
        catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        
        return deleted;
    }

}
