package com.cyvotia.app807195.net;

import android.content.Context;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.IMessageCallback;
import com.cyvotia.app807195.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Base class that handles the details of the fallback logic.
 *
 */
public class FallbackDownloader implements IDownloader {

	private IDownloader primary;
	private IDownloader secondary;

	public FallbackDownloader(IDownloader primary, IDownloader secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Try the primary downloader and if it fails then try with the secondary.
	 */
	@Override
	public int get(String url, OutputStream out, IMessageCallback messageCallback) {
		// Kept when primary throws, so an exception counts as a failure that triggers the
		// fallback.
		int result = Result.RESULT_FAIL_UNKNOWN;
		
		try {
			result = primary.get(url, out, messageCallback);
		}
		catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		// Only fallback to secondary if primary failed due to what may be a connectivity issue
		if ((result & Result.MASK) == Result.RESULT_FAIL &&
			result != Result.RESULT_FAIL_DATA_TOO_LARGE && 
			result != Result.RESULT_FAIL_OUT_OF_MEMORY) {
			// Every code with the error bit set is retried on secondary, including the 404 and
			// invalid-URL codes; only the too-large code and the out-of-memory code are not.
			LogSystem.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + secondary.getClass().getSimpleName() + "]");
			// Secondary writes to the same out; what primary wrote before failing is dropped first.
			if (out instanceof ByteArrayOutputStream) {
				((ByteArrayOutputStream) out).reset();
			}
			result = secondary.get(url, out, messageCallback);
		}
		
		return result;
	}

    @Override
    public GetResult get(String url, IMessageCallback messageCallback) {
        GetResult result = new GetResult();
        result.result = Result.RESULT_FAIL_UNKNOWN;

        try {
            result = primary.get(url, messageCallback);
        }
        catch (Exception e) {
            ErrorHandler.handleException(e);
        }

        // Only fallback to secondary if primary failed due to what may be a connectivity issue
        if ((result.result & Result.MASK) == Result.RESULT_FAIL &&
            result.result != Result.RESULT_FAIL_DATA_TOO_LARGE &&
            result.result != Result.RESULT_FAIL_OUT_OF_MEMORY) {
            LogSystem.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + secondary.getClass().getSimpleName() + "]");
            // Secondary's result is returned as is, whether or not it succeeds.
            result = secondary.get(url, messageCallback);
        }

        return result;
    }

    /**
	 * Delegate to primary and secondary.
	 */
	@Override
	public void init(Context context) {
		// Both delegates are initialised even though secondary may never be used.
		primary.init(context);
		secondary.init(context);
	}

	/**
	 * Delegate to primary and secondary.
	 */
	@Override
	public void destroy(Context context) {
		primary.destroy(context);
		secondary.destroy(context);
	}

}
