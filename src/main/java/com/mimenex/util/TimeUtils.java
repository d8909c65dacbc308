/*
 * Returns the whole seconds from startTime to endTime, both in yyyy-MM-dd HH:mm:ss form. The
 * result is negative if the end comes first, and 0 on a parse failure.
 */
package com.mimenex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {

	public static Long compareTwoTime(String startTime, String endTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return (format.parse(endTime).getTime() - format.parse(startTime).getTime()) / 1000;
		} catch (ParseException e) {
			return 0L;
		}
	}
}
