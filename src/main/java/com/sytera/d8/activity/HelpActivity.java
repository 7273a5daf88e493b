/*
 * Shows the help entries of the R.array.help string array as a plain list, one line each, under
 * the title 帮助; the back button only finishes the screen.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;

/**
 * 帮助: 各项功能的用法 (R.array.help)
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity_list is the same list layout that LogActivity fills.
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("帮助");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.help)));
	}
}
