package com.dalrinex.sparrow.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the product writes them: "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private DateUtil() {
	}

	public static Date getNow() {
		return new Date();
	}

	public static String getLocalDate() {
		return new SimpleDateFormat(DATE).format(getNow());
	}

	public static String getLocalTime() {
		return new SimpleDateFormat(DATE_TIME).format(getNow());
	}

	public static String getYesterdayDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		return new SimpleDateFormat(DATE).format(calendar.getTime());
	}

	/**
	 * @return the milliseconds of "yyyy-MM-dd" (start of that day), 0 when it can't be read
	 */
	public static long convertDateToTime(String date) {
		return parse(date, DATE);
	}

	/**
	 * @return the milliseconds of "yyyy-MM-dd HH:mm:ss", 0 when it can't be read
	 */
	public static long convertDateTimeToTime(String dateTime) {
		return parse(dateTime, DATE_TIME);
	}

	private static long parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text.trim()).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}
}
