/*
 * Formats a Unix time given in seconds as text in the device's default time zone. Each public
 * method multiplies the seconds by 1000 for Calendar and reads the fields it needs. It then shifts
 * the zero-based month to 1–12 and pads every field to two digits through getReadableTimeField.
 */
package com.dallero.utils;

import java.util.Calendar;

public class TimeUtils {
	
	/**
	 * Builds "year-month-day  hour:minute" with two spaces between date and time; a moment on 16
	 * May 2014 at 8:03 gives "2014-05-16  08:03".
	 */
	public static String getDetailTimeStr(long timeSeconds){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeSeconds * 1000);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January reads 0 and is shown as 01.
		int month = cal.get(Calendar.MONTH) % 12 + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		
		return getReadableTimeField(year) + "-" + getReadableTimeField(month) + "-"
				 + getReadableTimeField(day) + "  " + getReadableTimeField(hour) + ":"
				 + getReadableTimeField(min);
	}
	
	// 返回 @2014-05-16 , 时分秒被忽略
	public static String getUserTime(long timeSeconds) {
		StringBuilder sb = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeSeconds * 1000);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) % 12 + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		sb.append("@");
		sb.append(getReadableTimeField(year));
		sb.append("-");
		sb.append(getReadableTimeField(month)).append("-").append(getReadableTimeField(day));
		return sb.toString();
	}
	
	// 返回 出生于2014-05-16 , 时分秒被忽略
	public static String getPetTime(long timeSeconds) {
		StringBuilder sb = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeSeconds * 1000);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) % 12 + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		sb.append("出生于");
		sb.append(getReadableTimeField(year));
		sb.append("-");
		sb.append(getReadableTimeField(month)).append("-").append(getReadableTimeField(day));
		return sb.toString();
	}
	
	// 返回 06-06/12:20
	public static String getTimeStr(long timeSeconds) {
		StringBuilder sb = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeSeconds * 1000);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) % 12 + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		sb.append(getReadableTimeField(month)).append("-").append(getReadableTimeField(day))
				.append("/").append(getReadableTimeField(hour)).append(":")
				.append(getReadableTimeField(min));
		return sb.toString();
	}
	
	/**
	 * Left-pads a value below 10 with one zero, so 5 becomes "05" while 12 stays "12" and a
	 * four-digit year is unchanged.
	 */
	private static String getReadableTimeField(int field){
		return field < 10 ? "0"+ field : "" + field;
	}

}
