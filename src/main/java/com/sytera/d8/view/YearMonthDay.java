/*
 * Builds the string lists for the pickers by formatting each number of an inclusive range. The day
 * list depends on the chosen year and month, so it has to be rebuilt whenever either one changes.
 */
package com.sytera.d8.view;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择器的数据: 小时, 年, 月, 某年某月的日
 */
public class YearMonthDay {

	/** 24 个整点 "00:00" ~ "23:00", 下标即小时 */
	public static ArrayList<String> getHours() {
		return numbers(0, 23, "%02d:00");
	}

	/** 1900 年至今年 */
	public static ArrayList<String> getYears() {
		return numbers(1900, Calendar.getInstance().get(Calendar.YEAR), "%d");
	}

	/** "01" ~ "12" */
	public static ArrayList<String> getMonths() {
		return numbers(1, 12, "%02d");
	}

	/** 该年该月 (1 ~ 12) 的日 "01" ~ "28/29/30/31" */
	public static ArrayList<String> getDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields so only the date set next counts. Calendar months
		// start at 0, hence month - 1.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// getActualMaximum follows the calendar, so a leap-year February gives "01" to "29".
		return numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
	}

	private static ArrayList<String> numbers(int from, int to, String format) {
		ArrayList<String> list = new ArrayList<String>();
		// Both ends are included: numbers(1, 12, "%02d") gives 12 strings.
		for (int i = from; i <= to; i++)
			list.add(String.format(format, i));
		return list;
	}
}
