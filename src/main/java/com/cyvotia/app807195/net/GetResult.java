/*
 * Holds one fetch's Result code, content length and open stream, which the caller must close.
 */
package com.cyvotia.app807195.net;

import java.io.InputStream;

public class GetResult {

    public int result;
    /**
     * Stays -1 when the length is unknown, so progress then shows kilobytes instead of a
     * percentage.
     */
    public long totalBytes = -1;

    public InputStream stream;
}
