/*
 * Shows a single row containing the app's version name from D8Application, under a "通用" title,
 * with a back button that closes the screen.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;

/**
 * 通用: 应用的版本
 */
public class TongyongActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("通用");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new String[] { "版本  " + D8Application.getInstance().getVersionName() }));
	}
}
