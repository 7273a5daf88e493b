package com.sytera.d8.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;

/**
 * 帮助: 应用没有保存帮助的内容, 只有标题
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("帮助");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
