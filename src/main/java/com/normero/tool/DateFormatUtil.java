/*
 * Formats and parses date strings through two shared formatters, one for full date-time text and
 * one for hours and minutes. Parse helpers print the error and return null on bad input; the
 * minute-difference helper builds on the hour-minute parser, while the day labeller parses full
 * text itself.
 */
package com.normero.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {
	/**
	 * Input with any other layout fails to parse.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/** 转型成时分 */
	private static SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

	public static String dateFormat() {
		String str = sdf.format(new Date());
		return str;
	}
	
	/**
	 * 转换成yyyy-mm-dd hh:mm:ss
	 * @param date
	 * @return
	 */
	public static Date dateFormat(String date) {
		// Stays null when parsing fails, so callers receive null rather than an exception.
		Date date1 = null;
		try {
			date1 = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;
	}

	/**
	 * 转换成hh:mm
	 * @param date
	 * @return
	 */
	public static Date dateFormat1(String date) {
		Date date1 = null;
		try {
			date1 = sdf1.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;
	}

	/**
	 * Within the current year, gives today, yesterday or the day before plus the clock part, else
	 * month-day and time; other years give only the date part. Returns null if parsing fails.
	 */
	public static String parseDate(String dateStr) {// 传入的参数为 2012-08-13 18:15:00格式
		String ret = null;
		try {
			Calendar now = Calendar.getInstance();
			long create = sdf.parse(dateStr).getTime();
			// 今天已过去的毫秒数
			long ms = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now
					.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)) * 1000;
			// ms counts milliseconds since midnight, e.g. at 09:30:00 it is 34,200,000, so an age
			// below it places the time on today.
			long ms_now = now.getTimeInMillis();
			// The year test is a substring match on the whole input, not a field comparison.
			if (dateStr.contains(Integer.toString(now.get(Calendar.YEAR)))) {// 同一年内，显示本月/日
				// Age must be positive, so future times fall through to the month-day form; each
				// later branch widens the window by one day.
				if (ms_now - create > 0 && ms_now - create < ms) {// 今天
					// Characters 10 to 15 are the clock part with its leading space, e.g. "
					// 18:15".
					ret = "今天" + dateStr.substring(10, 16);
				} else if (((ms_now - create) < ms + 24 * 60 * 60 * 1000)
						&& ms_now - create > 0)// 昨天
				{
					ret = "昨天" + dateStr.substring(10, 16);
				} else if (((ms_now - create) < ms + 24 * 60 * 60 * 1000 * 2)
						&& ms_now - create > 0)// 前天
				{
					ret = "前天" + dateStr.substring(10, 16);
				} else {
					// Characters 5 to 15: month-day followed by hours and minutes.
					ret = dateStr.substring(5, 16);
				}
			} else {// 显示年月日
				ret = dateStr.substring(0, 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取date n 分钟后的时间
	 * @param date
	 * @param nm
	 * @return
	 */
	public static Date nextNMi(Date date,int nm) {
		// Adds nm minutes as milliseconds, e.g. nm = 5 adds 300,000; a negative nm moves back.
		long datelong = date.getTime() + 1000 * 60*nm;
		Date date1 = new Date(datelong);
		return date1;
	}
	
	/** @param-- _time * @return String : hh:mm */
	public static String utileDateFormat10(Date _time) {
		// Null gives an empty string instead of throwing.
		return _time == null ? "" : sdf1.format(_time);
	}

	/**
	 * 计算两个时间的间隔（单位：分钟）
	 * @param time1
	 * @param time2
	 * @return time1-time2
	 */
	public static int timeDifference(String time1, String time2) {
		// Both inputs must be HH:mm text; both parse onto the same default day, so only the clock
		// difference counts.
		long t1 = dateFormat1(time1).getTime();
		long t2 = dateFormat1(time2).getTime();
		// Result is time1 minus time2 in whole minutes, e.g. "10:30" and "09:15" give 4,500,000
		// ms, then 75.
		return (int) (t1-t2)/1000/60;
	}
}
