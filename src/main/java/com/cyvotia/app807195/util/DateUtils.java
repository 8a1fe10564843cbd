/*
 * Parsing and formatting helpers for feed entry dates. parseRSSDate tries three formats in turn:
 * the RFC-822 pattern with seconds, then ISO 8601, then the pattern without seconds. It returns
 * null and reports a warning when all three fail.
 */
package com.cyvotia.app807195.util;

import com.cyvotia.app807195.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
	public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat ("dd MMM yyyy h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat ("h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat ("MM/dd h:mm a");
	public static final DateFormat ISO8601 = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

	public static Date parseISO8601(String date) throws ParseException {
		String iso8601 = date;
		if(date.endsWith("Z")) {
			// replace the literal Z with an explicit GMT offset
			iso8601 = date.substring(0, date.length()-1) + "GMT-00:00";
		} else {
			// Otherwise the last six characters are taken as a +hh:mm offset. For example,
			// 2012-03-01T10:00:00.000+02:00 becomes 2012-03-01T10:00:00.000GMT+02:00, which the z
			// pattern accepts; the pattern also requires milliseconds.
			int offsetLength = 6;

			String beforeOffset = date.substring(0 ,date.length()-offsetLength);
			String offset = date.substring(date.length()-offsetLength, date.length());

			iso8601 = beforeOffset+"GMT"+offset;
		}

		return ISO8601.parse(iso8601);
	}

	public static Date parseRSSDate(String dateStr) {
		Date date = null;

		try {
			date = FEED_ENTRY_PARSER.parse(dateStr);
		} catch (Exception rssError) {
			try {
				// An input shorter than six characters throws here, and the catch below moves on
				// to the next format.
				date = DateUtils.parseISO8601(dateStr);
			} catch(Exception pe) {
				try {
					date = FEED_ENTRY_PARSER_ALT.parse(dateStr);
				} catch (ParseException pe2) {
					// Only the first parser's exception is reported, together with the raw string.
					ErrorHandler.handleWarning(dateStr, rssError);
				}
			}
		}

		return date;
	}
}
