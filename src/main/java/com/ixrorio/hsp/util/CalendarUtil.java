package com.ixrorio.hsp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the HSP servers write them: 14 digits, yyyyMMddHHmmss, in UTC.
 */
public class CalendarUtil {
	private static final String FORMAT14 = "yyyyMMddHHmmss";

	private static SimpleDateFormat format14() {
		SimpleDateFormat format = new SimpleDateFormat(FORMAT14, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/** The date, or null when the text is not in the 14-digit form. */
	public static Date convertString14ToDate(String str) {
		try {
			return format14().parse(str);
		} catch (ParseException | NullPointerException e) {
			Log.w("CalendarUtil", "Not a 14-digit date : " + str);
			return null;
		}
	}

	public static String getCurrentDateTimeString14() {
		return format14().format(new Date());
	}
}
