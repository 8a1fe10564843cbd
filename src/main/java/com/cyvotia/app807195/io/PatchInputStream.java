/*
 * Wraps another stream and overrides only skip; reads and all other calls pass through
 * FilterInputStream unchanged.
 */
package com.cyvotia.app807195.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream whose skip really skips the bytes asked for, for decoders that break when skip
 * returns fewer bytes before the end of the stream.
 */
public class PatchInputStream extends FilterInputStream
{
	public PatchInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Skips until n bytes are skipped or the stream ends. When the underlying skip returns 0 one
	 * byte is read instead, which tells the end apart from a stall.
	 */
	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			if (step == 0) {
				// A result of -1 ends the loop early: asking for n = 10 with 6 bytes left returns
				// 6. An n of 0 or less returns 0 at once.
				if (in.read() < 0) {
					break;
				}
				step = 1;
			}
			skipped += step;
		}
		return skipped;
	}
}
