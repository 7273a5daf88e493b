/*
 * Shows one read-only row that sums up the do-not-disturb setting stored in the "times"
 * preferences file.
 */
package com.sytera.d8.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;

/**
 * 新消息提醒: 提醒的设置只有勿扰模式 (勿扰模式页保存, 水杯的提醒遵守它), 这里显示它
 */
public class NewMsgSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("新消息提醒");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences times = getSharedPreferences("times", Context.MODE_PRIVATE);
		// When "isopen" is true, the row shows the start and end times, each defaulting to "00:00"
		// if it was never saved, for example "勿扰模式  22:00 - 07:00". When "isopen" is false or
		// missing, the row shows "关闭".
		String line = "勿扰模式  " + (times.getBoolean("isopen", false)
				? times.getString("hour", "00:00") + " - " + times.getString("hour2", "00:00") : "关闭");
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new String[] { line }));
	}
}
