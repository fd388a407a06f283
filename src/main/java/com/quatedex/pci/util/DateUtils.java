/*
 * Formats the current time and shifts a time string, using formats picked by number: number k uses
 * FORMATS[k-1]. That makes 1 the only valid number; 0 or 2 throws ArrayIndexOutOfBoundsException.
 */
package com.quatedex.pci.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class DateUtils {
	/**
	 * 时间格式，按编号取用：1为yyyyMMddHHmmss（失效时间的格式）
	 */
	private static final String[] FORMATS = { "yyyyMMddHHmmss" };

	/**
	 * 按编号的格式取当前时间
	 */
	public static String getCurrTimeStr(int format) {
		// A new SimpleDateFormat on each call, because instances of that class must not be shared
		// between threads.
		return new SimpleDateFormat(FORMATS[format - 1]).format(new Date());
	}

	/**
	 * 时间加减
	 * @param time 按format格式的时间
	 * @param format 格式编号
	 * @param calendarField Calendar的字段，如Calendar.YEAR(1)
	 * @param amount 增加的数量，负数为减
	 * @return 同一格式的结果时间
	 */
	public static String add(String time, int format, int calendarField, int amount) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATS[format - 1]);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(time));
		} catch (ParseException e) {
			// A malformed time becomes an unchecked exception that keeps the ParseException as its
			// cause.
			throw new IllegalArgumentException("时间格式错误：" + time, e);
		}
		// Calendar carries over into the larger fields, so subtracting one day from the first of a
		// month gives the last day of the previous month.
		cal.add(calendarField, amount);
		return sdf.format(cal.getTime());
	}
}
