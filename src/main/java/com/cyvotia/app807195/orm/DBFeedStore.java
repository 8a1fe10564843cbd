/*
 * Loads feeds and entries through the FeedManager singleton, either synchronously or through one
 * background AsyncTask at a time. Synchronous loads read the feed by URL and, unless shallow,
 * attach its entries; failures go to ErrorHandler and yield null. The asynchronous path tries the
 * database first and falls back to a network update when the feed is missing and a connection
 * exists. It reports completion on the worker thread, then success or a recorded error on the UI
 * thread. The task field is the only shared state: a new request cancels the previous task, and
 * waitForGet blocks on it.
 */
package com.cyvotia.app807195.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.feed.FeedManager;
import com.cyvotia.app807195.feed.IFeedStore;
import com.cyvotia.app807195.feed.components.Entity;
import com.cyvotia.app807195.feed.components.Feed;
import com.cyvotia.app807195.feed.provider.FeedProviderResult;
import com.cyvotia.app807195.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore {
    public DBFeedStore(Context context) {
        super();
        this.context = context;
    }

    public Feed getFeed(String feedUrl) {
        Feed feed = null;
        try {
            feed = loadFeedFromDB(feedUrl,false);

        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return feed;
    }

    public Feed getFeedShallow(String feedUrl) {
        Feed feed = null;
        try {
            feed = loadFeedFromDB(feedUrl,true);

        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return feed;
    }

    public Entity getFeedEntry(String feedUrl, String entryID) {
        Entity entity = null;
        try {
            // Looks the entry up by entryID alone; an SQLException goes to ErrorHandler and null
            // is returned.
            entity = FeedManager.getInstance().loadEntryByUrl(entryID);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return entity;
    }

    public void getFeed(String feedUrl, ICallback<Feed> callback) {
        // Only the latest request is kept: the earlier task is cancelled (a no-op if it already
        // finished) before being replaced.
        if (task != null) {
            cancelLast();
        }
        task = new LoadDBFeedTask(context, callback);
        task.execute(feedUrl);
    }

    /**
     * Returns null when no feed matches the URL; with shallow set, entries are not loaded, so the
     * feed comes back without them.
     */
    private final Feed loadFeedFromDB(String feedUrl, boolean shallow) throws Exception {
        Feed feed = FeedManager.getInstance().loadFeedByUrl(feedUrl);

        // load our entries
        if (feed != null && !shallow) {
            List<Entity> entities = FeedManager.getInstance().loadByFeed(feed);
            feed.setEntries(entities);
        }
        return feed;
    }

    @Override
    public void cancelLast() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Blocks until the currently running load task has finished.
     */
    public final void waitForGet() {
        // Blocks only while the task is RUNNING; a pending or finished task returns at once, and
        // any failure from get, including cancellation, is only printed.
        if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
            try {
                task.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {
        private ICallback<Feed> callback;
        private Context context;
        private Feed feed;

        private Exception error;

        public LoadDBFeedTask(Context c, ICallback<Feed> callback) {
            this.callback = callback;
            context = c;
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            // Stays RESULT_FAIL_NOT_FOUND if the network update returns no result.
            int result = Result.RESULT_FAIL_NOT_FOUND;
            FeedProviderResult providerResult = null;
            try {
                feed = loadFeedFromDB(arg0[0],false);

                if (feed == null) {
                    // A database miss triggers a network fetch only when a connection is
                    // available; otherwise the result becomes RESULT_FAIL_NO_CONNECTION.
                    if (ConnectionUtils.isNetworkAvailable(context)) {
                        ICallback<Feed> providerCallback = null;

                        // forward progress messages and capture errors from the provider
                        if (callback != null) {
                            // The wrapper forwards progress messages and stores the provider's
                            // error in the error field for onPostExecute; its completion hooks
                            // stay empty because completion is reported below.
                            providerCallback = new ICallback<Feed>() {
                                public void onMessage(String message) {
                                    callback.onMessage(message);
                                }

                                public void onError(Exception e, Integer result) {
                                    error = e;
                                }

                                public void onCompleteUI(Feed result, Integer status) {

                                }

                                public void onCompleteImmediate(Feed result, Integer status) {

                                }

                            };
                        }
                        providerResult = FeedManager.getInstance().updateFeed(context, arg0[0],
                            providerCallback);

                        if (providerResult != null) {
                            result = providerResult.getResult();
                        }

                    } else {

                        result = Result.RESULT_FAIL_NO_CONNECTION;
                    }
                } else {
                    result = Result.SUCCESS;
                }

                // onCompleteImmediate runs on the background thread, before onPostExecute.
                if (callback != null) {
                    if (feed != null) {
                        callback.onCompleteImmediate(feed, Result.SUCCESS);
                    } else if (providerResult != null) {
                        feed = providerResult.getData();
                        if (feed != null) {
                            callback.onCompleteImmediate(feed, Result.SUCCESS);
                        } else if (error == null) {
                            callback.onCompleteImmediate(null, providerResult.getResult());
                        }
                    } else {
                        callback.onCompleteImmediate(null, result);
                    }
                }
            } catch (Exception e) {
                // An exception here is recorded for onPostExecute, and result keeps whatever value
                // it had reached.
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onCompleteUI fires only when the masked bits of result equal Result.SUCCESS; otherwise
            // only a recorded error is passed on.
            if ((result & Result.MASK) == Result.SUCCESS) {
                if (callback != null) {
                    if (feed != null) {
                        callback.onCompleteUI(feed, Result.SUCCESS);
                    } else {
                        // A success result with no feed, as when the provider succeeded but
                        // returned no data, is reported as RESULT_FAIL_NOT_FOUND.
                        callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
                    }
                }
            } else {
                // A non-success result with no recorded error produces no UI-thread callback; the
                // caller then hears only through onCompleteImmediate.
                if (error != null) {
                    if (callback != null) {
                        callback.onError(error, result);
                    }
                }

            }

        }
    }

    /**
     * Cleared only by cancelLast, not when the task finishes, which is why waitForGet checks the
     * status.
     */
    private LoadDBFeedTask task;
    private Context context;
}
