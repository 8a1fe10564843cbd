// Stand-in for the Socialize SDK: the string helper socialize.CyvoTiaEntityLoader and
// ads.adupon use.
package com.socialize.util;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
