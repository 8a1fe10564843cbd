package com.cyvotia.app807195.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.activity.BaseActivity;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.callback.FeedLoadCallBack;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.feed.components.FeedEntity;
import com.cyvotia.app807195.feed.provider.FeedProviderResult;
import com.cyvotia.app807195.orm.IEntity;
import com.cyvotia.app807195.provider.SimpleUrlProvidable;
import com.cyvotia.app807195.section.SectionAdapter;
import com.cyvotia.app807195.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Eagerly created singleton that loads and merges feeds through the system feed store and ORM
 * helper.
 */
public final class FeedManager {
    
    public static final FeedManager getInstance()
    {
        return instance;
    }
    
    //-----------------------------------------------------------------
    // Static
    //-----------------------------------------------------------------
    private static final FeedManager instance = new FeedManager();
    
    //-----------------------------------------------------------------
    // Class
    //-----------------------------------------------------------------
    
    private FeedLoadCallBack currentCallback;
    
    /**
     * Asynchroniously loads the feed and displays a loader screen while it is loading.
     * 
     * @param activity The activity requesting the feed
     * @param url The url of the feed
     * @param sectionID The section id
     * @return the callback handling the load
     */
    public final FeedLoadCallBack loadFeed(BaseActivity activity, String url, String sectionID, boolean updateHistory) 
    {
        LogSystem.getLogger().info("Loading feed [" + url + "]");
        TextView text = (TextView)activity.findViewById(R.id.slider_text);
        text.setText("Loading..."); 
        
        View refresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        
        progress.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        
        // Only one feed load is tracked. A new request cancels the previous callback and the
        // store's last load before starting.
        if (currentCallback != null)
        {
            currentCallback.cancel();
            //make sure the cache store also knows to cancel last loading
            SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();
        }
        
        //hide all the views
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        // The numeric arguments are passed through unchanged to FeedLoadCallBack.
        currentCallback = new FeedLoadCallBack(activity, url, sectionID, 
                R.id.feedview, R.id.slider, 10001, 10006, updateHistory);
        
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, currentCallback);
        
        return currentCallback;
    }
    
    /**
     * Asynchroniously loads a feed as an album and displays a loader screen while it is loading.
     * @param activity The activity requesting the album
     * @param url the url of the feed to load as an album
     * @param sectionID the section id
     */
    public final void loadAlbum(BaseActivity activity, String url, String sectionID, boolean updateHistory) 
    {
        LogSystem.getLogger().info("Loading album [" + url + "]");
        TextView text = (TextView)activity.findViewById(R.id.slider_text);
        text.setText("Loading..."); 
        
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        // Album loads are not kept in currentCallback, so a later loadFeed does not cancel them,
        // and the slider progress views are not switched.
        FeedLoadCallBack callback = new FeedLoadCallBack(activity, url, sectionID, 
                R.id.albumview, R.id.slider, 10003, 10006, updateHistory);
        
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);
    }
    
    /**
     * Does a synchronious load of a feed by an url
     * @param url the url of the feed to load
     * @return the feed, if it exists.  Else null
     */
    public final Feed loadFeedByUrl(String url) throws SQLException
    {
        Dao<Feed, String> dao = getFeedDao();
        return dao.queryForFirst(dao.queryBuilder().where().eq("url", url).prepare());
    }

    /**
     * Does a synchronious load of a feed entry(entity) by an url
     * @param url the url of the entry to load
     * @return the entry, if it exists.  Else null
     */
    public final Entity loadEntryByUrl(String url) throws SQLException
    {
        Dao<Entity, String> dao = getFeedEntryDao();
        return dao.queryForFirst(dao.queryBuilder().where().eq("url", url).prepare());
    }

    public final Dao<Feed, String> getFeedDao() throws SQLException
    {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Feed.class);
    }
    
    public final Dao<Entity, String> getFeedEntryDao() throws SQLException
    {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Entity.class);        
    }
    
    /**
     * Does a synchronious loading in of the feed entries by a feed
     * @param feed the feed whose entries are loaded
     * @return the entries of the feed that are not marked deleted
     */
    public final List<Entity> loadByFeed(Feed feed) throws SQLException
    {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        Dao<Entity, String> edao = helper.getDao(Entity.class);
        Dao<FeedEntity, Integer> feDao = helper.getDao(FeedEntity.class);
        QueryBuilder<FeedEntity, Integer> feQB = feDao.queryBuilder();
        // Subquery that selects the entity urls linked to this feed.
        feQB.selectColumns("entity_id");
        feQB.where().eq("feed_id", feed.getId());
        
        QueryBuilder<Entity, String> eQB = edao.queryBuilder();
        // Soft-deleted entries (status 1) are left out.
        eQB.where().in("url", feQB).and().ne("status", IEntity.STATUS_DELETED);
        // Newest pubdate comes first. Ties are ordered by oldest creation time, which matches the
        // one-second spacing set by FeedEntryMerger.create.
        eQB.orderBy("pubdate", false).orderBy("dateCreated", true);
        
        return edao.query(eQB.prepare());
    }
    
    public final Map<String, Entity> loadAsMap(Feed feed) throws SQLException
    {
        Map<String, Entity> toret = null;
        List<Entity> entries = loadByFeed(feed);
        if (entries != null)
        {
            // Keyed and sorted by url, so the pubdate order from loadByFeed is not kept.
            toret = new TreeMap<String, Entity>();
            for (Entity e : entries)
                toret.put(e.getUrl(), e);
        }
        
        return toret;
    }
    
    /**
     * Does an asynchronious update of a feed by an url.  Does not display a loader screen during the loading.
     * @param url the url of the feed to update
     */
    public final void updateFeedAsync(Context context, String url, ICallback<Feed> callback)
    {
        FeedUpdateTask task = new FeedUpdateTask(context, callback);
        task.execute(url);
    }

    /**
     * Does an synchronious update of a feed by an url.  Does not display a loader screen during the loading.
     * @param url the url of the feed to update
     */
    public final FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback)
    {
        return getAndMerge(context, url, callback);
    }
    
    public final void loadSections(BaseActivity activity, AdapterView.OnItemClickListener listener)
    {
        //load the sections
        ListView sectionView = (ListView)activity.findViewById(R.id.section_list);
        SectionAdapter sectionAdapter = new SectionAdapter(activity);
        sectionView.setAdapter(sectionAdapter);
        sectionView.setOnItemClickListener(listener);
    }
    
    private final FeedProviderResult getAndMerge(Context context, String url, ICallback<Feed> callback)
    {
        Feed feed = null;
        FeedProviderResult presult = null;
        try 
        {
            feed = loadFeedByUrl(url);

            //need to merge the remote feed with the local feed
            SimpleUrlProvidable ref = new SimpleUrlProvidable(url);
            presult = SystemManager.getInstance().getFeedSystem().getProvider().getData(context, ref, callback);
            
            // Passes only when bit 0x01000000 is set and bit 0x10000000 is clear. For example,
            // 0x01000001 passes, while 0x11000000 and 0x00000001 fail.
            if ((presult.getResult() & Result.MASK) == Result.SUCCESS)
            {
                if (callback != null)
                    callback.onMessage("Saving...");
                
                Feed remoteFeed = presult.getData();
                if(remoteFeed != null) 
                {
                    // A feed with no local row is stored first, so the merger's link rows have a
                    // feed to reference.
                    if(feed == null) 
                    {
                        feed = remoteFeed;
                        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
                        Dao<Feed, String> fdao = helper.getDao(Feed.class);
                        fdao.create(feed);
                    }
                    
                    // The remote entries are merged against the local feed, which may be a
                    // different object from remoteFeed.
                    List<Entity> entries = remoteFeed.getEntries();
                    FeedEntryMerger merger = new FeedEntryMerger(context, feed);
                    merger.merge(entries, callback);
                }
                
                //synch up the lists now that the remote list has been merged
                if (feed != null)
                {
                    // The entries are reloaded from the database, so the feed shows the merged,
                    // non-deleted state rather than the raw remote list.
                    feed.setEntries(loadByFeed(feed));
                
                    feed.setLastUpdated(new Date());
                    getFeedDao().update(feed);
                }
                
                if (callback != null)
                    callback.onCompleteImmediate(feed, presult.getResult());
                
            }
            else
            {
                if (callback != null)
                    callback.onError(new Exception("Feed download failed with result [" + com.cyvotia.app807195.cache.Result.decode(presult.getResult()) + "]"), presult.getResult());
            }
        }
        catch (SQLException e) 
        {
            ErrorHandler.handleException(e);
            if (callback != null)
                callback.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
        }

        // The data is always the local feed, which is null when the feed was never stored. A
        // fallback result is built only when an SQLException happened before the provider
        // returned.
        if (presult != null)
            presult.setData(feed);
        else {
        	presult = new FeedProviderResult();
        	presult.setResult(Result.RESULT_FAIL_NOT_FOUND);
        }
        
        // Never returns null, which FeedUpdateTask relies on in both callbacks.
        return presult;
    }

    /**
     * Runs getAndMerge off the UI thread. onCompleteUI is called on the UI thread whether the load
     * succeeded or failed.
     */
    private final class FeedUpdateTask extends AsyncTask<String, Void, Feed>
    {
        private ICallback<Feed> callback;
        private Context context;
        
        private FeedProviderResult presult;
        
        public FeedUpdateTask(Context context, ICallback<Feed> callback)
        {
            this.callback = callback;
            this.context = context;
        }
        
        @Override
        protected Feed doInBackground(String... params)
        {
            presult = FeedManager.this.getAndMerge(context, params[0], callback);
            return presult.getData();
        }
        
        @Override
        protected void onPostExecute(Feed result)
        {
            if (callback != null)
                callback.onCompleteUI(result, presult.getResult());
        }
    }
}
