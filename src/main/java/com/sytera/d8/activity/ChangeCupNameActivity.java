/*
 * Lets the user rename a bound cup given by the device and name extras. Save validates the trimmed
 * text and sends it to the server through D8Api.changeCupName. On http_ok it writes the name to
 * the cup over BLE with msgid 3, updates the stored cup record, and returns the new name as a
 * RESULT_OK result. Any other reply shows 设置失败 and keeps the screen open.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改杯子名字页面
 */

public class ChangeCupNameActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText nickname;
	private Button save;
	private ImageView back;
	private String device, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_cup_name);
		nickname = (ClearEditText) findViewById(R.id.username);
		save = (Button) findViewById(R.id.save);
		back = (ImageView) findViewById(R.id.back);
		device = getIntent().getStringExtra("device");
		name = getIntent().getStringExtra("name");
		nickname.setText(name);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// The checks run in order: empty, unchanged from the name extra, then longer than 16
			// bytes. The byte count uses the platform default charset. Under UTF-8, 杯子杯子杯子 is 6 ×
			// 3 = 18 bytes and is rejected, while 16 ASCII letters pass.
			if (nickname.getText().toString().trim().equals("")) {
				Toast.makeText(ChangeCupNameActivity.this, "请填写杯子名称", Toast.LENGTH_SHORT).show();
			} else if (nickname.getText().toString().trim().equals(name)) {
				Toast.makeText(ChangeCupNameActivity.this, "杯子名称没有改变", Toast.LENGTH_SHORT).show();
			} else if (nickname.getText().toString().trim().getBytes().length > 16) {
				Toast.makeText(ChangeCupNameActivity.this, "杯子名称过长", Toast.LENGTH_SHORT).show();
			}else{
				showWaiting();
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("device", device);
				paramMap.put("name", nickname.getText().toString().trim());
				// The waiting indicator is hidden at the start of handler, whatever the reply.
				D8Api.changeCupName(paramMap, handler);
			}
			break;
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(ChangeCupNameActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// 把新名字写入杯子
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", nickname.getText().toString().trim());
				map.put("msgid", 3);
				// Uses the static mBluetoothLeService on MainActivity, so that service must be set
				// when the server reply arrives.
				MainActivity.mBluetoothLeService.writeLlsAlertLevel(map);
				
				// A stored cup must exist for this device, because the result is dereferenced
				// straight away.
				BoundCupEntity cup = BoundCupService.getCup(device);
				cup.setname(nickname.getText().toString().trim());
				BoundCupService.updateBoundCupEntity(cup);
				
				Intent intent = new Intent();
				intent.putExtra("name", nickname.getText().toString().trim());
				// The caller receives the new name under the name key along with RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.http_timeout:
				Toast.makeText(ChangeCupNameActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(ChangeCupNameActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
}
