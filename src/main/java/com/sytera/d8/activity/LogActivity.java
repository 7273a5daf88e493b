/*
 * Lists diagnostic text in the shared list layout: first each stored log record as time, two
 * spaces, key, a colon and value, then the strings held in BluetoothLeServiceTest.infos.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.entity.LogEntity;
import com.sytera.d8.service.BluetoothLeServiceTest;
import com.sytera.d8.service.LogService;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志: 保存的日志记录和与水杯往来的数据帧
 */
public class LogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("日志");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<String> lines = new ArrayList<String>();
		for (LogEntity log : LogService.getLogEntity())
			lines.add(log.gettime() + "  " + log.getkey() + ": " + log.getvalue());
		// The list is a copy made once in onCreate, so records or frames added later appear only
		// after the screen is reopened.
		lines.addAll(BluetoothLeServiceTest.infos);
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, lines));
	}
}
