/*
 * Runs one cacheable's loadData on an AsyncTask worker and records the result on the cacheable.
 * The result is reported twice: immediately on the worker thread, and again on the UI thread after
 * completion. CacheableLoadDataTaskQueue blocks on each task's get, so loads run one at a time.
 */
package com.cyvotia.app807195.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer> {

    private CacheableLoadDataTask<T, C, K> ref;

    @Override
    protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
        
    	try {

            // Only the first parameter is used. It is kept in a field so that onPostExecute can
            // reach the same cacheable and callback.
            ref = params[0];
            
            int result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());

            // The result is stored before notifying, so the callback and any later
            // AsyncTTLCache.get see it. If loadData throws, the previous last result stays.
            ref.getCacheable().setLastResult(result);
            
            if (ref.getCallback() != null) {
                ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
            }
            
            return result;
            
        } catch (Exception e) {
            // Any exception lands here, including one thrown by the callback, and the task then
            // returns RESULT_FAIL_UNKNOWN.
            ErrorHandler.handleException(e);
        }
        return Result.RESULT_FAIL_UNKNOWN;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // ref is null if reading the parameters failed. A cancelled task never reaches
        // onPostExecute.
        if (ref != null && ref.getCallback() != null) {
            ref.getCallback().onCompleteUI(ref.getCacheable(), result);
        }
    }
    
    

}
