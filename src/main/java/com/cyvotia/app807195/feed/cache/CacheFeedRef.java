/*
 * Holds one cached feed for a URL, filled either by parsing a local file with the owning cache
 * provider's reader or by asking that provider directly, and turns each outcome into a Result
 * code. The owning FeedCache is assigned by FeedCache.put or FeedCacheRefFactory, and both load
 * paths reach the provider through it, so it must be set before either load runs.
 */
package com.cyvotia.app807195.feed.cache;

import android.content.Context;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.cache.remote.RemoteCachePersistable;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.IFeedRef;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.feed.provider.FeedProviderResult;
import com.cyvotia.app807195.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {
	private FeedCache cache;
	private String section;
	private Feed feed;

	public Feed getFeed() {
		return feed;
	}

	/**
	 * A parse that returns a feed with no entries still leaves feed non-null, so this reports true
	 * even though that load returned RESULT_FAIL_NOT_FOUND.
	 */
	public boolean isDataLoaded(Context context) {
		return feed != null;
	}
	
	/**
	 * Drops the held feed first so isDataLoaded reports false once the base removal has run.
	 */
	public boolean onRemove(Context c, boolean force) {
		feed = null;
		return super.onRemove(c, force);
	}
	
	/**
	 * Writes nothing and always reports success.
	 */
	public boolean save(Context c) throws Exception {
		return true;
	}
	
	@Override
	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
		int retVal;
		
		File toLoad = getFile(context);
		LogSystem.getLogger().debug("Loading feed from ["+toLoad.getAbsolutePath()+"]");
        if(toLoad.exists()) {
        	InputStream ins = null;
        	try {
        		ins = new FileInputStream(toLoad);
        		feed = cache.getFeedProvider().getReader().read(url, ins);
        		// A feed counts only with at least one entry; a null or empty parse yields
        		// RESULT_FAIL_NOT_FOUND, the same code as a missing file.
        		if(feed!=null && feed.getEntries()!=null && feed.getEntries().size() > 0) {
        			retVal = Result.RESULT_SUCCESS_FILE;

        			// A positive feed.max.life, in milliseconds, makes an old file expired; -1 or
        			// any non-positive value turns the age check off. Example: max life 60000,
        			// file modified 90000 ms ago, so 90000 > 60000 gives RESULT_SUCCESS_EXPIRED.
        			long maxFeedLife = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", 
                			-1);
        			if(maxFeedLife > 0) {
        				long lastMod = toLoad.lastModified();
        				long sinceMod = System.currentTimeMillis() - lastMod;
        				if(sinceMod > maxFeedLife)
        					retVal = Result.RESULT_SUCCESS_EXPIRED;
        			}
        		} else {
        			retVal = Result.RESULT_FAIL_NOT_FOUND;
        		}
        	} catch(FileNotFoundException e) {
        		retVal = Result.RESULT_FAIL_NOT_FOUND;
        		ErrorHandler.handleException(e);
        	} catch(SAXException e) {
        		retVal = Result.RESULT_FAIL_BAD_FEED;
        		ErrorHandler.handleException(e);        		
			} catch(DOMException e) {
				retVal = Result.RESULT_FAIL_BAD_FEED;
	    		ErrorHandler.handleException(e);
			} catch(ParserConfigurationException e) {
				retVal = Result.RESULT_FAIL_INTERNAL_ERROR;
	    		ErrorHandler.handleException(e);
			} catch(IOException e) {
				retVal = Result.RESULT_FAIL_IO_ERROR;
	    		ErrorHandler.handleException(e);
			} catch(Exception e) {
				retVal = Result.RESULT_FAIL_UNKNOWN;
	    		ErrorHandler.handleException(e);
			} finally {
				// Runs on every path; a failure while closing is only reported and leaves the code
				// already chosen unchanged.
				if(ins != null)
					try {
						ins.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
			}
        } else {
        	LogSystem.getLogger().debug("File ["+toLoad.getAbsolutePath()+"] does not exist");
        	retVal = Result.RESULT_FAIL_NOT_FOUND;
        }
		return retVal;
	}
	
	@Override
	protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
		int retVal;
		if(cache.getFeedProvider() != null) {
			FeedProviderResult result = cache.getFeedProvider().getData(context, this, callback);
			retVal = result.getResult();
			if(result.getData() != null) {
				feed = result.getData();
				if(feed!=null && feed.getEntries()!=null && feed.getEntries().size() > 0) {
        			retVal = Result.RESULT_SUCCESS;
				} else {
					retVal = Result.RESULT_FAIL_BAD_FEED;
				}
			}
		} else {
			retVal = Result.RESULT_FAIL_NO_PROVIDER;
		}
		return retVal;
	}

	public final FeedCache getCache() {
		return cache;
	}

	/**
	 * Protected so only this package and subclasses rebind a ref, which FeedCache.put and
	 * FeedCacheRefFactory.create both do.
	 */
	protected final void setCache(FeedCache cache) {
		this.cache = cache;
	}

	public final String getSection() {
		return section;
	}

	public final void setSection(String section) {
		this.section = section;
	}
	
}
