/*
 * Date and time helpers that format the current time, turn seconds into a clock string, subtract
 * date strings, and work out age and weekday. All of them use Locale.CHINA and the device's
 * default time zone.
 */
package com.sytera.d8.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateTool {

	private static String format(String pattern, Date date) {
		// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getNow() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** 今天 yyyy-MM-dd */
	public static String getToday() {
		return format("yyyy-MM-dd", new Date());
	}

	public static String getDefaultToday() {
		return getToday();
	}

	/** 今天 yyyyMMdd, 用于文件名 */
	public static String getToday2() {
		return format("yyyyMMdd", new Date());
	}

	/** 当前小时 HH */
	public static String getNowHour() {
		return format("HH", new Date());
	}

	/** 秒数转为 HH:mm:ss */
	public static String getTimer(int seconds) {
		// For example, 3725 seconds gives 01:02:05. Hours do not wrap at 24, so 90000 gives
		// 25:00:00.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** 若干秒之前是否仍是今天 */
	public static boolean getIsToday(int secondsAgo) {
		// secondsAgo * 1000L is computed in long, so large values do not overflow int.
		return format("yyyy-MM-dd", new Date(System.currentTimeMillis() - secondsAgo * 1000L)).equals(getToday());
	}

	/** 两个时间之差, unit 为 s/m/h/d; 无法解析时为 0 */
	public static long dateDiff(String start, String end, String pattern, String unit) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			// Seconds between the two times, negative when end is before start. The divisions
			// below truncate toward zero, so 5400 seconds in unit h gives 1.
			long diff = (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 1000;
			if ("m".equals(unit))
				return diff / 60;
			if ("h".equals(unit))
				return diff / 3600;
			if ("d".equals(unit))
				return diff / 86400;
			return diff;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 由生日 yyyy-MM-dd (或 yyyy - MM - dd) 算出周岁; 无法解析时为 0 */
	public static int getAge(String birth) {
		try {
			Calendar born = Calendar.getInstance();
			// Spaces are removed first, so "1990 - 05 - 20" parses like "1990-05-20".
			born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birth.replace(" ", "")));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			// One year is taken off when today's day of the year is before the birth day of the
			// year: born on day 200 and today day 150 gives one less.
			if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR))
				age--;
			// A birth date in the future gives 0 rather than a negative age.
			return Math.max(age, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 星期几, 0 为星期日 */
	public static int getWeekNo() {
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 to 6.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}
}
