/*
 * Turns date-time strings into shorter display text and also gives a timestamp of the current
 * moment. Every method is static and builds its own SimpleDateFormat, so no formatter instance is
 * shared.
 */
package com.garnolor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String getCurrentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static String getDate(String date) {
		String result = null;
		if (date == null) {
			result = "";
		} else {
			// A string shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd  HH:mm: the T is
			// replaced by two spaces and everything from the last colon is cut. A string with no
			// colon makes lastIndexOf return -1, and substring then throws.
			if (date.contains("T")) {
				date = date.replace("T", "  ");
			}
			result = date.substring(0, date.lastIndexOf(":"));
		}
		return result;
	}

	public static String getDateSpace(String date) {
		String result = null;
		if (date == null) {
			result = "";
		} else {
			if (date.contains("T")) {
				date = date.replace("T", "  ");
			}
			if (date.contains(".")) {
				date = date.substring(0, date.lastIndexOf(":"));
			}

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
			Date d1 = null;
			Date d2 = null;
			try {
				d1 = df.parse(date);
				// The reference point is exactly 24 hours before now, and only its calendar fields
				// are compared below.
				d2 = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
			} catch (ParseException e) {
				e.printStackTrace();
				// An unparsable string is returned after the T and seconds cleanup above.
				return date;
			}

			Calendar c1 = Calendar.getInstance();
			c1.setTime(d1);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(d2);

			int year1 = c1.get(Calendar.YEAR);
			int month1 = c1.get(Calendar.MONTH) + 1;
			int day1 = c1.get(Calendar.DAY_OF_MONTH);

			int year2 = c2.get(Calendar.YEAR);
			int month2 = c2.get(Calendar.MONTH) + 1;
			int day2 = c2.get(Calendar.DAY_OF_MONTH);

			// If yesterday was day 4 of the same month, a date on day 4 gives 昨天 and day 5 gives
			// HH:mm. Day 3 gives yyyy-MM-dd. Future dates also fall into HH:mm.
			if (year1 == year2) {
				if (month1 == month2) {
					if (day1 == day2)
						result = "昨天";
					else if (day2 < day1) {
						SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
						result = df1.format(d1);
					} else {
						SimpleDateFormat df1 = new SimpleDateFormat(
								"yyyy-MM-dd");
						result = df1.format(d1);
					}
				} else if (month2 < month1) {
					SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
					result = df1.format(d1);
				} else {
					SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
					result = df1.format(d1);
				}
			} else if (year2 < year1) {
				SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
				result = df1.format(d1);
			} else {
				SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
				result = df1.format(d1);
			}
		}
		return result;
	}
}
