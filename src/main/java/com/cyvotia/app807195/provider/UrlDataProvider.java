/*
 * Base class for providers that download a URL into memory and then parse it into a result.
 * getData builds the result via createResult, has the downloader write the URL's bytes into an
 * in-memory buffer, and stores the downloader's return code on the result. Only when that code,
 * masked, equals success is the buffer passed to the subclass's loadFromStream. Parse failures
 * become result codes rather than exceptions. init and destroy pass straight through to the
 * downloader.
 */
package com.cyvotia.app807195.provider;

import android.content.Context;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.net.IDownloader;
import com.cyvotia.app807195.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>>
		implements IDataProvider<T, P, R> {

	private IDownloader downloader;

	public UrlDataProvider(IDownloader d) {
		downloader = d;
	}

	public void init(Context context) {
		downloader.init(context);
	}

	public R getData(Context context, P providable, ICallback<?> callback) {
		R result = createResult();
		String url = providable.getUrl();

			byte[] memoryBuffer = null;
			OutputStream out = new ByteArrayOutputStream();

				try {
					LogSystem.getLogger().info("Writing data to memory buffer");
					// The callback goes to the downloader unchanged. An exception from get is not
					// caught here: it reaches the caller after the finally block closes the
					// buffer.
					result.setResult(downloader.get(url, out, callback));
					memoryBuffer = ((ByteArrayOutputStream)out).toByteArray();
					LogSystem.getLogger().info("Data written to memory buffer");
				} finally {
					if (out != null)
						try {
							out.close();
						} catch (IOException e) {
							ErrorHandler.handleException(e);
						}
				}

		// only parse when the download reported success
		if ((result.getResult() & Result.MASK) == Result.SUCCESS) {
			InputStream fin = new ByteArrayInputStream(memoryBuffer);
			try {
				// A SAX or DOM error maps to a bad-feed code, a parser setup error to an internal
				// error, and anything else to an I/O error. Each of these replaces the download's
				// success code on the result.
				loadFromStream(context, result, providable, fin);
			} catch (SAXException e) {
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(e);
			} catch (DOMException e) {
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(e);
			} catch (ParserConfigurationException e) {
				result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
				ErrorHandler.handleException(e);
			} catch (Exception e) {
				ErrorHandler.handleWarning("Connection failure "
						+ providable.getUrl(), e);
				result.setResult(Result.RESULT_FAIL_IO_ERROR);
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		}

		return result;
	}

	abstract public void loadFromStream(Context context, R result,
			P providable, InputStream stream) throws Exception;

	abstract public R createResult();

	abstract public boolean isRemoveTempFileAfterDownload();

	abstract public File getLocalTempFileForDownload(Context context, P providable);

	public void destroy(Context context) {
		if (downloader != null) {
			downloader.destroy(context);
		}
	}
}
