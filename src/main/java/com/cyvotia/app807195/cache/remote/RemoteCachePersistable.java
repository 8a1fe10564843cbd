/*
 * Base for cache items that hold data fetched from a URL and keep a copy in a local file. loadData
 * reads through loadFromLocalStore and falls back to loadFromProvider, saving after a provider
 * success; subclasses supply the two loaders and save. The file, found under the app storage path,
 * also drives the cache hooks: getSizeInBytes measures it for TTLCache's byte limit, and onRemove
 * deletes it when the cache is cleared.
 */
package com.cyvotia.app807195.cache.remote;

import android.content.Context;

import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.cache.async.IAsyncCacheable;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.provider.IProvidable;
import com.cyvotia.app807195.util.HashUtils;

import java.io.File;

/**
 * A cache entry for remote data, keyed by its URL, that keeps a copy in its own file in app
 * storage. Loads read the local copy first and go to the provider only when that fails.
 */
public abstract class RemoteCachePersistable implements IAsyncCacheable<String>, IProvidable {

    /** The URL, which is also the key. */
    protected String url;

    /** The number of load attempts. */
    private int attempts = 0;

    /** The last load result. */
    private int lastResult = Result.RESULT_NEW;

    public String getUrl() {
        return url;
    }

    /**
     * The url is also the key and the file name; changing it after the item is cached leaves the
     * cache's key, and any file, under the old URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getKey() {
        return url;
    }

    /**
     * Returns the entry's own file, named by the MD5 of the URL in app storage, the same naming
     * the feed URL provider uses.
     * 
     * @param context the context
     * @return the file, which need not exist
     */
    public File getFile(Context context) {
        String path = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath();
        return new File(path + System.getProperty("file.separator") + HashUtils.getMd5Hash(url));
    }

    /**
     * Saves the loaded data. Called after a successful load from the provider.
     * 
     * @param context the context
     * @return true if saved
     */
    public abstract boolean save(Context context) throws Exception;

    /**
     * Loads the data from the local copy.
     * 
     * @return the {@link Result} code
     */
    protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);

    /**
     * Loads the data from the provider.
     * 
     * @return the {@link Result} code
     */
    protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);

    /**
     * Tries the local store first. Any result outside the SUCCESS category, RESULT_SUCCESS_EXPIRED
     * included, goes on to the provider, whose result is then returned.
     */
    public <T> int loadData(Context context, ICallback<T> callback) {
        // Example: a missing local copy gives a code outside SUCCESS, so the provider is asked,
        // and on its success save writes the copy for next time. A local success returns at once
        // without calling the provider or save.
        int result = loadFromLocalStore(context, callback);

        // Only the bits under Result.MASK are compared, so a code that carries extra detail bits
        // still counts as its category.
        if ((result & Result.MASK) != Result.SUCCESS) {
            result = loadFromProvider(context, callback);

            if ((result & Result.MASK) == Result.SUCCESS) {
                // A failed save is reported but leaves the provider's result as it is.
                try {
                    save(context);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }

        // Whenever the provider was asked, its code is returned even if it failed, and the local
        // code is dropped.
        return result;
    }

    public int getAttempts() {
        return attempts;
    }

    public void incrementAttempts() {
        // Nothing in this class reads or resets the count; callers keep it through these
        // accessors.
        attempts++;
    }

    public int getLastResult() {
        return lastResult;
    }

    public void setLastResult(int result) {
        // loadData does not set this value; callers record the result themselves.
        this.lastResult = result;
    }

    public boolean onPut(Context context, String key) {
        // Always accepts, so TTLCache.put never rolls this item back.
        return true;
    }

    public boolean onGet(Context context) {
        // Always true, so TTLCache.get hands the item out whenever it is live.
        return true;
    }

    /**
     * Returns the length of the entry's file, or 0 while it does not exist.
     */
    public long getSizeInBytes(Context context) {
        // The file is read on every call, so the byte limit follows what is on disk now rather
        // than what was loaded.
        File file = getFile(context);
        return file.exists() ? file.length() : 0;
    }

    /**
     * Deletes the entry's file only when the cache is clearing; otherwise the file stays for the
     * next load.
     */
    public boolean onRemove(Context context, boolean clear) {
        // TTLCache passes true only from destroy; expiry, trim and replacement pass false, so
        // their files survive and a later load can read them locally.
        if (clear) {
            File file = getFile(context);
            if (file.exists()) {
                file.delete();
            }
        }
        // Never vetoes, so TTLCache always takes the item out.
        return true;
    }

}
