/*
 * Null and blank checks for strings; isEmpty counts whitespace as content and isNull does not.
 */
package com.cyvotia.app807195.util;

public final class StringUtils {

	public static final boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Also true for blank text and for the text "null", which org.json returns for a JSON null.
	 */
	public static final boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || str.equals("null");
	}
}
