package com.cyvotia.app807195.net;

import android.content.Context;

import com.cyvotia.app807195.event.IMessageCallback;

import java.io.OutputStream;

/**
 * Call init before get and destroy when done. The stream variant only connects; the OutputStream
 * variant also copies the body and returns the combined code.
 */
public interface IDownloader {

	/**
	 * Initialize any resources required to support downloading from the network.
	 */
	void init(Context context);

	/**
	 * Cleanup any resources allocated when {@link #init(android.content.Context)} was called.
	 *
	 */
	void destroy(Context context);

	/**
	 * Downloads the remote URL and writes the raw data to the output stream.
	 * 
	 * @param url
	 * @param out
	 *            The output stream in which to store the data
	 * @param messageCallback Callback for notifying UI of download progress
	 * @return The result code
	 */
	int get(String url, OutputStream out, IMessageCallback messageCallback);

    /**
     * Retrieve data from the specified URL. Callers should close the returned stream
     * once they are finished with it.
     *
     * @param url The URL to retrieve data from
     * @param messageCallback
     */
    GetResult get(String url, IMessageCallback messageCallback);

}
