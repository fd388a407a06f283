/*
 * Wraps one GregorianCalendar, set to the moment of construction, and formats or shifts that
 * single date. setDate moves the calendar to a given Date or parsed string. Each getPrv method
 * adds its offset to the stored calendar in place, so successive calls build on one another and
 * every later getter sees the shifted time. The getters and string builders all read the
 * calendar's current state. transTime and the two 14-character helpers work only on their
 * arguments.
 */
package com.quatedex.pci.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DataFormat {
	/**
	 * Medium date and medium time style in the default locale; each method that reassigns it uses
	 * the same style, so its output never changes form.
	 */
	private DateFormat dateFormat = null;
	/**
	 * Package-private shared state; every instance method reads or changes this calendar.
	 */
	GregorianCalendar cal = null;

	public DataFormat() {
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		cal = new GregorianCalendar();
		cal.setTime(new Date());
	}

	/**
	 * Calendar.MONTH is zero-based, so a raw 8 becomes 9 and is padded to "09"; day 7 becomes
	 * "07".
	 */
	public String getNow() {
		String strMonth = (cal.get(Calendar.MONTH) + 1 < 10)
				? "0" + (cal.get(Calendar.MONTH) + 1) : "" + (cal.get(Calendar.MONTH) + 1);
		String strDay = (cal.get(Calendar.DAY_OF_MONTH) < 10)
				? "0" + cal.get(Calendar.DAY_OF_MONTH) : "" + cal.get(Calendar.DAY_OF_MONTH);
		return cal.get(Calendar.YEAR) + "-" + strMonth + "-" + strDay;
	}

	public Date getNowDate() {
		return cal.getTime();
	}

	public long getNowDateLong() {
		return cal.getTimeInMillis();
	}

	/**
	 * Calendar.setTime throws NullPointerException for a null date; the empty catch swallows it,
	 * and the calendar keeps its previous value.
	 */
	public void setDate(Date Datetm) {
		try {
			dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
			cal.setTime(Datetm);
		} catch (Exception ex) {
		}
	}

	/**
	 * When the first parse fails it tries again with " 00:00:00" appended to the text; if both
	 * fail the date stays as it was.
	 */
	public void setDate(String strDate) {
		// Parsing uses the default-locale medium format, so which strings are accepted depends on
		// the JVM locale.
		try {
			dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
			cal.setTime(dateFormat.parse(strDate));
		} catch (Exception ex) {
			try {
				dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
				cal.setTime(dateFormat.parse(strDate + " 00:00:00"));
			} catch (Exception exi) {
			}
		}
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this returns 0 for Sunday through 6 for
	 * Saturday.
	 */
	public int getWeek() {
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Negative values move back. The change is kept, so calling getPrvDate(-1) twice leaves the
	 * calendar two days earlier than it started.
	 */
	public String getPrvDate(int iDays) {
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		cal.add(Calendar.DATE, iDays);
		return dateFormat.format(cal.getTime());
	}

	public String getPrvYear(int iYear) {
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		cal.add(Calendar.YEAR, iYear);
		return dateFormat.format(cal.getTime());
	}

	public String getPrvMonth(int iMonth) {
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		cal.add(Calendar.MONTH, iMonth);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Adding hours rolls into the date, so 23:00 plus 2 gives 01:00 on the following day.
	 */
	public String getPrvHour(int iHour) {
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		cal.add(Calendar.HOUR_OF_DAY, iHour);
		return dateFormat.format(cal.getTime());
	}

	public String getPrvMinute(int iMinute) {
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		cal.add(Calendar.MINUTE, iMinute);
		return dateFormat.format(cal.getTime());

	}

	public String getPrvSecond(int iSecond) {
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		cal.add(Calendar.SECOND, iSecond);
		return dateFormat.format(cal.getTime());
	}

	public int getMonth() {
		return cal.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public int getYear() {
		return cal.get(Calendar.YEAR);
	}

	public int getHour() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return cal.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return cal.get(Calendar.SECOND);
	}

	/**
	 * Formats the current calendar value in the medium style without changing it.
	 */
	public String getNowDayTime() {
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Builds a compact yyyyMMddHHmmss string. Each field is zero-padded to two digits, so hour 9,
	 * minute 5 and second 0 give "090500". For a four-digit year the result has 14 characters.
	 */
	public String getNowDataTime() {
		String strMonth = (cal.get(Calendar.MONTH) + 1 < 10)
				? "0" + (cal.get(Calendar.MONTH) + 1) : "" + (cal.get(Calendar.MONTH) + 1);
		String strDay = (cal.get(Calendar.DAY_OF_MONTH) < 10)
				? "0" + cal.get(Calendar.DAY_OF_MONTH) : "" + cal.get(Calendar.DAY_OF_MONTH);
		String strHour = (cal.get(Calendar.HOUR_OF_DAY) < 10)
				? "0" + cal.get(Calendar.HOUR_OF_DAY) : "" + cal.get(Calendar.HOUR_OF_DAY);
		String Minutes = (cal.get(Calendar.MINUTE) < 10)
				? "0" + cal.get(Calendar.MINUTE) : "" + cal.get(Calendar.MINUTE);
		String seconds = (cal.get(Calendar.SECOND) < 10)
				? "0" + cal.get(Calendar.SECOND) : "" + cal.get(Calendar.SECOND);
		return cal.get(Calendar.YEAR) + strMonth + strDay + strHour + Minutes + seconds;
	}

	/**
	 * Same padding as getNowDataTime, but only time fields, separated by colons, such as
	 * "09:05:00".
	 */
	public String getNowTime() {
		String strHour = (cal.get(Calendar.HOUR_OF_DAY) < 10)
				? "0" + cal.get(Calendar.HOUR_OF_DAY) : "" + cal.get(Calendar.HOUR_OF_DAY);
		String Minutes = (cal.get(Calendar.MINUTE) < 10)
				? "0" + cal.get(Calendar.MINUTE) : "" + cal.get(Calendar.MINUTE);
		String seconds = (cal.get(Calendar.SECOND) < 10)
				? "0" + cal.get(Calendar.SECOND) : "" + cal.get(Calendar.SECOND);
		return strHour + ":" + Minutes + ":" + seconds;
	}

	/**
	 * @param: dateStr yyyyMMddHHmmss 标准日期
	 * @return 标准日期
	 */
	public String getNewDateStr(String dateStr) throws Exception {
		// Only the length is checked, not the characters, so "ABCDEFGHIJKLMN" becomes "ABCD-EF-GH
		// IJ:KL:MN".
		if (dateStr.length() != 14) {
			LogHelper.getLogger().error("日期字符串位数错误,应该为14位,实际为" + dateStr.length() + "位");
			throw new Exception("日期字符串位数错误,应该为14位,实际为" + dateStr.length() + "位");
		}
		String year = dateStr.substring(0, 4);
		String month = dateStr.substring(4, 6);
		String day = dateStr.substring(6, 8);
		String hour = dateStr.substring(8, 10);
		String minute = dateStr.substring(10, 12);
		String second = dateStr.substring(12, 14);
		return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
	}

	/**
	 * @param: dateStr yyyyMMddHHmmss 标准日期
	 * @return GregorianCalendar
	 */
	public GregorianCalendar getGregorianCalendar(String dateStr) throws Exception {
		if (dateStr.length() != 14) {
			LogHelper.getLogger().error("日期字符串位数错误,应该为14位,实际为" + dateStr.length() + "位");
			throw new Exception("日期字符串位数错误,应该为14位,实际为" + dateStr.length() + "位");
		}
		// parseInt throws NumberFormatException for any non-digit field. GregorianCalendar is
		// lenient by default, so out-of-range values roll over; for example, month 13 becomes
		// January of the next year.
		int year = Integer.parseInt(dateStr.substring(0, 4));
		int month = Integer.parseInt(dateStr.substring(4, 6));
		int day = Integer.parseInt(dateStr.substring(6, 8));
		int hour = Integer.parseInt(dateStr.substring(8, 10));
		int minute = Integer.parseInt(dateStr.substring(10, 12));
		int second = Integer.parseInt(dateStr.substring(12, 14));

		LogHelper.getLogger().debug(
				year + ";" + month + ";" + day + ";" + hour + ";" + minute + ";" + second);

		// GregorianCalendar months are zero-based
		GregorianCalendar date = new GregorianCalendar(year, month - 1, day, hour, minute, second);

		return date;
	}
	/**
	 * Parses at most the first 12 characters as yyyyMMddHHmm, so any seconds are dropped, and
	 * returns that moment minus the current time in milliseconds. The result is negative for a
	 * moment in the past. Leniency lets out-of-range fields roll over instead of failing, and
	 * strings of 12 characters or fewer are parsed whole.
	 */
	public static long transTime(String date) throws ParseException{
		Date inDate=null;
		SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		inDateFormat.setLenient(true);
		inDate = inDateFormat.parse(date.length() > 12 ? date.substring(0, 12) : date);
		
		return inDate.getTime()-System.currentTimeMillis();
	}
	/**
	 * Prints the millisecond offset for a fixed 14-character string, whose last two digits
	 * transTime ignores.
	 */
	public static void main(String[] args) throws ParseException{
		System.out.println(DataFormat.transTime("20110911120000"));

	}

}
