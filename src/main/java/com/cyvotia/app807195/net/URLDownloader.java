package com.cyvotia.app807195.net;

import android.content.Context;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.IMessageCallback;
import com.cyvotia.app807195.systems.LogSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Opens the URL with java.net.URL on a worker thread; totalBytes is never set, so progress is
 * shown in kilobytes.
 */
public class URLDownloader extends AbstractDownloader {
	
	private int connectionTimeout = 20 * 1000;	// 20 seconds
	private int readTimeout = 20 * 1000;		// 20 seconds

	/**
	 * URL does not require init or destroy
	 */
	public URLDownloader(Context context) {
		super(context);
	}

    /**
     * No pooled resources, so init and destroy do nothing.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void destroy(Context context) {
    }

    /**
	 * Get with a timeout. If the get doesn't finish in the
	 * allotted time, then a timeout result is returned.
	 * @param url
	 *            URL to load.
	 * @return The result code and data stream.
	 */
	@Override
    public GetResult get(final String url, final IMessageCallback messageCallback) {
		/*
		 * The following is a bit tricky, so here's an outline:
		 * 
		 * 1) Create a counter since the counter has to be final (as it will be within the thread).
		 * 2) Create Java thread/data structure to pass data to get downloaded.
		 * 3) Start thread.
		 * 4) Wait up until timeout for thread completion.
		 * 5) Get data.
		 */
		
		final GetResult result = new GetResult();
		// Create the counter
		final CountDownLatch counter = new CountDownLatch(1);
		
		// Get the data in a thread so that we don't have a potentially blocking (network) operation on the main UI thread
		(new Thread() {
			// countDown in finally means await returns as soon as this thread ends.
			public void run() {
				try {			
					LogSystem.getLogger().info("Opening URL [" + url + "]");
					URL u = new URL(url);
                    // Success is set only after the stream opens; if a runtime exception escapes,
                    // result stays 0, which has neither the success nor the error bit.
                    URLConnection connection = u.openConnection();
                    connection.setConnectTimeout(connectionTimeout);
                    connection.setReadTimeout(readTimeout);
                    result.stream = connection.getInputStream();
                    result.result = Result.RESULT_SUCCESS;
				}
				catch (MalformedURLException e) {
					ErrorHandler.handleSimpleWarning("Invalid URL " + url, e);
                    result.result = Result.RESULT_FAIL_INVALID_URL;
				}
				catch (ConnectTimeoutException e) {
                    result.result = Result.RESULT_FAIL_TIMEOUT;
					ErrorHandler.handleSimpleWarning("Connection timeout " + url, e);
				}
				catch (FileNotFoundException e) {
                    result.result = Result.RESULT_FAIL_NOT_FOUND;
					ErrorHandler.handleSimpleWarning("Resource not found " + url, e);
				}
				catch (IOException e) {
					// The catches above must stay before this one, as their exceptions are
					// IOExceptions.
					result.result = Result.RESULT_FAIL_IO_ERROR;
					ErrorHandler.handleSimpleWarning("Connection failure " + url, e);
				}
				finally {
					// Always clear the lock
					counter.countDown();
				}
			}
		}).start();		//start the data get thread

		// Waits at most 20 seconds; expiry or interruption gives the connection-timeout code.
		try {
			// await(timeout) returns false if the method returns because the time has elapsed
			if (!counter.await(20 * 1000, TimeUnit.MILLISECONDS)) {
				ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, null);
				result.result = Result.RESULT_FAIL_TIMEOUT;
			}
		}
		catch (InterruptedException e) {
			ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, e);
			result.result = Result.RESULT_FAIL_TIMEOUT;
		}

		return result;
	}
	
	public final int getConnectionTimeout() {
		return connectionTimeout;
	}

	public final void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public final int getReadTimeout() {
		return readTimeout;
	}

	public final void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

}
