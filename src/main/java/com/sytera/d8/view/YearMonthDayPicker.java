package com.sytera.d8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 选择日期: 年、月、日三个滚轮, 起始为今天
 */
public class YearMonthDayPicker extends LinearLayout {

	private static final int FIRST_YEAR = 1900;

	private WheelView year, month, day;

	public YearMonthDayPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		Calendar today = Calendar.getInstance();
		year = wheel(FIRST_YEAR, today.get(Calendar.YEAR));
		month = wheel(1, 12);
		day = wheel(1, 31);
		setDate(new String[] { today.get(Calendar.YEAR) + "", today.get(Calendar.MONTH) + 1 + "",
				today.get(Calendar.DAY_OF_MONTH) + "" });
	}

	/** 一个从 from 到 to 的数字滚轮, 三个等宽 */
	private WheelView wheel(int from, int to) {
		String[] numbers = new String[to - from + 1];
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = String.valueOf(from + i);
		WheelView wheel = new WheelView(getContext(), null);
		wheel.setAdapter(new ArrayWheelAdapter<String>(numbers));
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** dates 为 {年, 月, 日}; 少于三项或不是数字时抛出异常 */
	public void setDate(String[] dates) {
		int y = Integer.parseInt(dates[0].trim()), m = Integer.parseInt(dates[1].trim()), d = Integer.parseInt(dates[2].trim());
		year.setCurrentItem(y - FIRST_YEAR);
		month.setCurrentItem(m - 1);
		day.setCurrentItem(d - 1);
	}

	/** 选中的日期 yyyy-MM-dd, 日不超过该月的天数 */
	public String getDaystring() {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(year.getCurrentItem() + FIRST_YEAR, month.getCurrentItem(), 1);
		int d = Math.min(day.getCurrentItem() + 1, date.getActualMaximum(Calendar.DAY_OF_MONTH));
		return String.format("%04d-%02d-%02d", date.get(Calendar.YEAR), month.getCurrentItem() + 1, d);
	}
}
