/*
 * Renders a throwable's full stack trace as a string, optionally cut to a maximum length.
 */
package com.cyvotia.app807195.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {
	public static final String stackTraceToString(Throwable e, int maxLength) {
		String st = stackTraceToString(e);

		// Keeps only the first maxLength characters.
		if(st != null && st.length() > maxLength) {
			st = st.substring(0, maxLength);
		}

		return st;
	}

	public static final String stackTraceToString(Throwable e) {
		// The message is the fallback if the flush below throws; otherwise it is replaced by the
		// printed trace.
		String st = e.getMessage();
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result, true);
		e.printStackTrace(printWriter);
		try {
		  printWriter.flush();
		  result.flush();
		  st = result.toString();
		} catch (IOException ignore) { }

		return st;

	}
}
