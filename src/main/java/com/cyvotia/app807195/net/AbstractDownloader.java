package com.cyvotia.app807195.net;

import android.content.Context;

import com.cyvotia.app807195.R;
import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.IMessageCallback;
import com.cyvotia.app807195.systems.LogSystem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Convenience downloader impl that handles a lot of common work
 */
public abstract class AbstractDownloader implements IDownloader {
	/**
	 * Maximum number of bytes to read from the stream
	 */
	private long maxDataSizeBytes = 1024 * 1024 * 5;					// 5 MB
	/**
	 * Used both as the BufferedInputStream size and the read chunk size; it must be positive,
	 * since BufferedInputStream rejects a size of zero or less.
	 */
	private int bufferSize = 512 * 8;									// 4 KB
	/**
	 * Whole percent, no decimals: 1,048,576 of 4,194,304 bytes formats as "25".
	 */
	private final NumberFormat numberFormat = new DecimalFormat("##0");
	/**
	 * Kilobytes grouped in threes: 1,536,000 bytes is 1500.0 KB and formats as "1,500KB".
	 */
	private final NumberFormat bytesFormat = new DecimalFormat("##,##0KB");
	protected Context context;

    public AbstractDownloader(Context context) {
        this.context = context;
    }

    @Override
    public abstract GetResult get(String url, IMessageCallback messageCallback);

    /**
	 * Move the stream data from the specified URL to the output stream.
	 * 
	 * @param url The URL to open
	 * @param out The output stream to write data to
	 * @param messageCallback Callback for notifying UI of download progress
	 * @return The result code
	 */
	@Override
	public final int get(String url, OutputStream out, IMessageCallback messageCallback) {
		InputStream in = null;
		int result;

		try {
            GetResult getResult = get(url, messageCallback);
            // If the connect step fails, its code is returned unchanged and nothing is written to
            // out.
            result = getResult.result;
			// Success only if the success bit is set and the error bit is clear
			if ((result & Result.MASK) == Result.SUCCESS) {
				in = getResult.stream;
				
				if (messageCallback != null) {
					messageCallback.onMessage(context.getString(R.string.net_downloading));
				}
				
				// On success the read-phase code from processStream replaces the connect code.
				result = processStream(in, out, getResult, messageCallback);
			}
			else {
				if (messageCallback != null) {
					messageCallback.onMessage(context.getString(R.string.net_error));
				}
			}			
		}
		catch (IOException e) {
			ErrorHandler.handleException(e);
			// An IOException while reading or writing maps to the same code the downloaders use
			// for a connection failure.
			result = Result.RESULT_FAIL_IO_ERROR;
		}
		finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { ErrorHandler.handleException(e); }
			}
		}

		return result;
	}

	/**
	 * Reads from the input and writes to the output stream
	 * 
	 * @return The result code
	 * @throws IOException
	 */
	private int processStream(InputStream in, OutputStream out, GetResult getResult, IMessageCallback messageCallback) throws IOException {
		int result = Result.RESULT_SUCCESS;
		
		// Wrap the input in a buffer
		in = new BufferedInputStream(in, bufferSize);
		byte[] data = new byte[bufferSize];
		long bytesRead = 0;
		long totalBytes = getResult.totalBytes;
		
		int len = bufferSize;
		
		do {
			// read returns -1 at end of stream, which ends the loop after this pass.
			len = in.read(data, 0, data.length);
			
			if (len > 0) {
				LogSystem.getLogger().debug("Read [" + len + "] bytes");
				bytesRead += len;
				
				if (messageCallback != null) {
					if (totalBytes > 0) {			// if we know the total length then show a percentage to the user
						String message = getProgressMessage(totalBytes, bytesRead);
						messageCallback.onMessage(message);
					}
					else {							// Can't determine the total length from the response headers so fallback to just reporting the number of bytes received
						String message = getBytesMessage(bytesRead);
						messageCallback.onMessage(message);
					}
				}
				
				// Bail out if we exceed the max
				if (maxDataSizeBytes > 0 && bytesRead > maxDataSizeBytes) {
					// The chunk that crosses the limit is never written, so out holds at most
					// maxDataSizeBytes bytes; chunks written before it stay in out.
					result = Result.RESULT_FAIL_DATA_TOO_LARGE;
					break;
				}
				LogSystem.getLogger().debug("Writing [" + len + "] bytes");
				out.write(data, 0, len);
			}
		}
		while (len >= 0);
		// Runs after the size-limit break as well as at end of stream.
		out.flush();
		
		return result;
	}

    private final String getProgressMessage(long totalBytes, long bytesRead) {
		return context.getString(R.string.net_downloading) +
               numberFormat.format((float)bytesRead / (float)totalBytes * 100.00f) +
               "%";
       }

	private final String getBytesMessage(long bytesRead) {
		return context.getString(R.string.net_downloading) +
                bytesFormat.format((float)bytesRead / 1024.0f);
	}

	/**
	 * Return the maximum number of bytes to read from the stream.
	 * 
	 * If the actual size of the data exceeds this number then
	 * get() reports an error.
	 * 
	 * If this value is <= 0 then the stream is read without limit.
	 * 
	 * The default value is 5MB
	 */
	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}
	
	/**
	 * Return the buffer size to use when reading the stream data
	 * 
	 * The default value is 4KB
	 */
	public final int getBufferSize() {
		return bufferSize;
	}

	public final void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

}
