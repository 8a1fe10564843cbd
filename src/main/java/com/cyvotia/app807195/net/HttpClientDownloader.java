package com.cyvotia.app807195.net;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.SystemManager;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.config.SystemConfig;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.IMessageCallback;
import com.cyvotia.app807195.systems.LogSystem;
import com.cyvotia.app807195.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Connects with Apache HttpClient on a worker thread and hands back the response stream; it does
 * not read the body itself.
 */
public class HttpClientDownloader extends AbstractDownloader {

	private HttpParams httpParameters;

	/**
	 * Static, so every instance shares the manager the last init created, and destroy on any
	 * instance shuts it down for all.
	 */
	private static ThreadSafeClientConnManager manager;

	public HttpClientDownloader(Context context) {
		super(context);
	}
	
	/**
	 * Initialize client connection.
	 */
	@Override
	public void init(Context context) {
		// Set HTTP parameters
		this.httpParameters = new BasicHttpParams();
		this.httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		
		// Timeouts are in milliseconds from config, 10,000 by default: one bounds connecting, the
		// other each socket read.
		int connTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("net.connection.timeout", 10000);
		int dataTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("net.data.timeout", 10000);

		// Set the client scheme for http and https
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // URLs with the feed scheme are sent over plain sockets on port 80, like http.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// Client gets connections from connection manager to do requests
		manager = new ThreadSafeClientConnManager(this.httpParameters, schemeRegistry);

		// Set timeouts
		HttpConnectionParams.setConnectionTimeout(this.httpParameters, connTimeout);
		HttpConnectionParams.setSoTimeout(this.httpParameters, dataTimeout);
	}

	/**
	 * Shutdown pooling to clean up loose ends.
	 */
	@Override
	public void destroy(Context context) {
		// manager is null until init runs, so destroy before init does nothing.
		if (manager != null) {
			manager.shutdown();
		}
	}

	/**
	 * Get with a timeout. If the get doesn't finish in the
	 * allotted time, then a timeout result is returned.
	 * 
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
			// Every path ends in countDown, so await returns as soon as this thread finishes, not
			// only on timeout.
			public void run() {
				try {		
					// Each call builds a new client over the shared static manager set by init.
					HttpClient httpClient = new DefaultHttpClient(manager, httpParameters);

                    // Set a http proxy if one exists
                    String host = Proxy.getDefaultHost();
                    if (!StringUtils.isEmpty(host)) {
                        // The proxy comes from the platform's default settings and applies to this
                        // client only.
                        HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                        LogSystem.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");

                        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }

                    // Prepare a request object
                    HttpGet httpGet = new HttpGet(url);

					String agentStr = SystemConfig.getInstance().getProperty("http.user.agent");
					if(!StringUtils.isEmpty(agentStr)){
						// get the app UA from config
						httpGet.setHeader("User-Agent", agentStr);
					}
					
					if (messageCallback != null) {
						messageCallback.onMessage(context.getString(R.string.net_connecting));
					}

					if (LogSystem.getLogger().isDebugEnabled()) {
						LogSystem.getLogger().debug(getClass().getSimpleName() + " Executing http get [" + url + "]");
					}
					// Only feed media types are requested.
					httpGet.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int httpStatus = httpResponse.getStatusLine().getStatusCode();
					
					LogSystem.getLogger().debug("Got http response [" + httpStatus + "]");
					if (httpStatus == HttpStatus.SC_OK) {
						HttpEntity httpEntity = httpResponse.getEntity();
						long contentLength = httpEntity.getContentLength();

                        // A declared length over the limit fails before any data is read. An
                        // unknown length (reported as negative) or a zero length fails too, so a
                        // successful result always carries a positive totalBytes.
                        if (contentLength > getMaxDataSizeBytes()) {
                            result.result = Result.RESULT_FAIL_DATA_TOO_LARGE;
                        }
                        else if (contentLength <= 0) {
                            result.result = Result.RESULT_FAIL_BAD_FEED;
                        }
                        else {
                            result.result = Result.RESULT_SUCCESS;
                            result.totalBytes = contentLength;
                            // The caller owns this stream and must close it;
                            // AbstractDownloader.get does so.
                            result.stream = httpResponse.getEntity().getContent();
                        }
					}
					else if (httpStatus == HttpStatus.SC_NOT_FOUND) {
                        // Same code as a FileNotFoundException below.
                        result.result = Result.RESULT_FAIL_NOT_FOUND;
					}
					else {
						result.result = Result.RESULT_FAIL_UNKNOWN;
					}
					// Only a success hands the content on; any other answer is consumed here, so
					// its connection goes back to the manager.
					if (result.stream == null && httpResponse.getEntity() != null) {
						httpResponse.getEntity().consumeContent();
					}
				}
				catch (java.lang.OutOfMemoryError e) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch;
                    // its code is one FallbackDownloader does not retry.
                    result.result = Result.RESULT_FAIL_OUT_OF_MEMORY;
					ErrorHandler.handleSimpleWarning("Out of memory loading image from " + url, e);
				}
				catch (MalformedURLException e) {
                    result.result = Result.RESULT_FAIL_INVALID_URL;
                    ErrorHandler.handleSimpleWarning("Invalid URL " + url, e);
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
					// MalformedURLException, ConnectTimeoutException and FileNotFoundException are
					// all IOExceptions, so their catches must stay above this one.
					result.result = Result.RESULT_FAIL_IO_ERROR;
					ErrorHandler.handleSimpleWarning("Connection failure " + url, e);
				}
				catch (Exception e) {
					result.result = Result.RESULT_FAIL_UNKNOWN;
					ErrorHandler.handleSimpleWarning("Unknown failure " + url, e);
				}
				finally {
					// Always clear the lock
					counter.countDown();
				}
			}
		}).start();		//start the data get thread

		// Waits at most 20 seconds overall, on top of the configured connection and data timeouts;
		// expiry or interruption both give the connection-timeout code.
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
	
}
