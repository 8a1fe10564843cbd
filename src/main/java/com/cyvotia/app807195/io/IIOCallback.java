/*
 * Callbacks that report each chunk's byte count together with the running total for the stream
 * being read or written.
 */
package com.cyvotia.app807195.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback
{
	void onBytesRead(InputStream source, int bytes, long totalBytesRead);
	void onBytesWritten(OutputStream source, int bytes, long totalBytesWritten);
}
