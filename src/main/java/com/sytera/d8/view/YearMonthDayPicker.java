/*
 * Shows three equal-width scroll pickers in a row and keeps the chosen year, month and day in
 * fields. A year or month selection goes through setDate, which rebuilds the day list for that
 * month, clamps the day to it and moves all three pickers. A day selection only records its index.
 * The public setDate parses a {year, month, day} string array into the same path, and getDaystring
 * formats the fields.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择器: 年, 月, 日三个滚动选择器, 日数随年月变化; 初始为今天
 */
public class YearMonthDayPicker extends LinearLayout {

	/** 选择了日期 */
	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	private final ArrayList<String> years = YearMonthDay.getYears();
	private final ScrollerNumberPicker yearPicker, monthPicker, dayPicker;
	/**
	 * month runs 1 to 12 and day from 1, while picker indices start at 0, hence the +1 and -1
	 * around every picker call.
	 */
	private int year, month, day;// 选中的年, 月 (1 ~ 12), 日

	public YearMonthDayPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar today = Calendar.getInstance();
		yearPicker = picker(years);
		monthPicker = picker(YearMonthDay.getMonths());
		dayPicker = picker(new ArrayList<String>());
		yearPicker.setOnSelectListener(new Selected() {
			@Override
			public void endSelect(int id, String text) {
				// The year comes back as picker text and is parsed; month and day keep their
				// current values so setDate can clamp the day to the new year's month.
				setDate(Integer.parseInt(text), month, day);
			}
		});
		monthPicker.setOnSelectListener(new Selected() {
			@Override
			public void endSelect(int id, String text) {
				setDate(year, id + 1, day);
			}
		});
		dayPicker.setOnSelectListener(new Selected() {
			@Override
			public void endSelect(int id, String text) {
				day = id + 1;
			}
		});
		// Calendar.MONTH counts from 0, so one is added to fit the 1 to 12 month field.
		setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
	}

	private ScrollerNumberPicker picker(ArrayList<String> data) {
		ScrollerNumberPicker picker = new ScrollerNumberPicker(getContext(), null);
		picker.setData(data);
		// Width 0 with weight 1 makes the three pickers share the row's width equally.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** 选定 {年, 月, 日}; 不足三项或不是数字时抛出异常 */
	public void setDate(String[] date) {
		setDate(Integer.parseInt(date[0].trim()), Integer.parseInt(date[1].trim()), Integer.parseInt(date[2].trim()));
	}

	private void setDate(int year, int month, int day) {
		ArrayList<String> days = YearMonthDay.getDays(year, month);
		this.year = year;
		this.month = month;
		// Clamps the day to the length of the new day list; e.g. day 31 with a month whose list
		// has 28 entries becomes 28, so the day index below stays in range.
		this.day = Math.min(day, days.size());
		yearPicker.setDefault(years.indexOf(String.valueOf(year)));
		monthPicker.setDefault(month - 1);
		// The day list is replaced before setDefault so the index refers to the new month's days.
		dayPicker.setData(days);
		dayPicker.setDefault(this.day - 1);
	}

	/** 选中的日期 yyyy-MM-dd */
	public String getDaystring() {
		// Month and day are zero-padded to two digits, e.g. month 3 and day 7 print as 03 and 07.
		return String.format("%d-%02d-%02d", year, month, day);
	}

	/** 只在松手时更新 */
	private abstract static class Selected implements ScrollerNumberPicker.OnSelectListener {
		@Override
		public void selecting(int id, String text) {
		}
	}
}
