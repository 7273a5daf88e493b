/*
 * Shows a year-month-day picker and returns the picked value to the caller. The "date" extra seeds
 * the picker unless it is "0". OK returns datepicker.getDaystring() under "date" with RESULT_OK,
 * and Cancel finishes without setting a result.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.view.YearMonthDayPicker;

/**
 * 修改day
 * 
 * 
 */
public class ChooseDateActivity extends BaseActivity implements View.OnClickListener {
	private YearMonthDayPicker datepicker;

	private Button cancel, ok;

	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date);
		cancel = (Button) findViewById(R.id.cancel);
		ok = (Button) findViewById(R.id.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

		// Callers must pass a "date" extra; a null value would make the equals call below throw.
		date = this.getIntent().getStringExtra("date");
		datepicker = (YearMonthDayPicker) findViewById(R.id.datepicker);
		// "0" means no preset, leaving the picker at its own default.
		if (!date.equals("0")) {
			try {
				// The " - " separated form is tried first; if setDate throws, the string is split
				// on plain "-" instead, e.g. "y-m-d" gives three parts.
				String[] dates = date.split(" - ");
				datepicker.setDate(dates);
			} catch (Exception e) {
				String[] dates = date.split("-");
				datepicker.setDate(dates);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			Intent intent = new Intent();
			intent.putExtra("date", datepicker.getDaystring());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
