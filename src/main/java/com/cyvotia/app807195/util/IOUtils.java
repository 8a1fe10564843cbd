/*
 * Reads a whole stream into a String.
 */
package com.cyvotia.app807195.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {

	/**
	 * Reads the stream to its end and decodes it with the given charset. The stream is not closed.
	 */
	public static final String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks and writes only len bytes each time. Decoding happens once at
		// the end, so a character split across chunks still decodes.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString(charset);
	}
}
