/*
 * Converts between epoch milliseconds, Date objects and text, by default through the shared
 * yyyy-MM-dd HH:mm:ss format, with overloads that take a caller-supplied format.
 */
package com.galsanex.gfd.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	public final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public static String time2string(long time) {
		return format.format(new Date(time));
	}

	public static String date2string(Date d) {
		return format.format(d);
	}

	/**
	 * Throws ParseException when the start of the text does not match the pattern.
	 */
	public static Date string2date(String time) throws ParseException {
		return format.parse(time);
	}

	public static String date2string(Date d, SimpleDateFormat f) {
		return f.format(d);
	}

	public static Date string2date(String time, SimpleDateFormat f) throws ParseException {
		return f.parse(time);
	}

	public static String getNow() {
		return format.format(new Date());
	}

	public static long getNowLong() {
		return new Date().getTime();
	}

}
