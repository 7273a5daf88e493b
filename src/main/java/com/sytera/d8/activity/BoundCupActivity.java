/*
 * Shows connection progress for a device whose address arrives in the address extra and appears as
 * the title. A receiver registered through LocalBroadcastManager turns GATT broadcast actions into
 * status text. A connection shows 已连接 and then, three seconds later, 绑定中...; a disconnection shows
 * 连接断开. The receiver is registered on each resume and removed only in onDestroy, so updates keep
 * arriving while the screen is paused.
 */
package com.sytera.d8.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;

/**
 * 绑定杯子
 */
public class BoundCupActivity  extends BaseActivity{
	private ImageView back;
	private TextView title,message;
	private String address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_cup);
		back = (ImageView) findViewById(R.id.back);
		address = getIntent().getStringExtra("address");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		message = (TextView) findViewById(R.id.message);
		// This text stays until the first connection broadcast arrives.
		message.setText("连接设备中...");
		title.setText(address);
		
	}
	@Override
	protected void onResume() {
		// LocalBroadcastManager delivers only in-process broadcasts sent through
		// LocalBroadcastManager, so the BLE service must send these actions that way. Registered
		// once however often the screen resumes.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		super.onResume();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
	}
	/*
	 * 设置状态广播
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED".equals(action)) {
				message.setText("已连接");
				// The runnable is posted to a Handler on the main looper and is never cancelled.
				// After 3000 ms it replaces whatever text is showing at that moment.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						message.setText("绑定中...");
					}
				}, 3000);
			}if ("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED".equals(action)) {
				message.setText("连接断开");
			} else if ("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				
			} else if ("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE".equals(action)) {
				
			}
		}
	};
	
	/**
	 * Lists all four actions, though only the connected and disconnected actions change the text.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}
}
