/*
 * Lets the logged-in user edit either height or weight in one text field, chosen by the
 * "changetype" extra (0 height, 1 weight). onClick rejects empty or unchanged entries and values
 * above 250 for height or 220 for weight, then sends only the chosen field with the user code to
 * D8Api.changeUserInfo. The handler gets the reply. On success it copies the parsed value into the
 * shared login UserEntity and saves it through UserService. It then either asks the connected
 * Bluetooth service to write the settings or flags the stored user as changed.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.sytera.d8.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ChangeHeightWeightActivity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText nickname;

	private Button save;

	private UserEntity user;

	/**
	 * Read from the intent in onCreate and consulted again in the reply handler, so both places
	 * rely on 0 meaning height and 1 meaning weight.
	 */
	private int changetype = 0; // 0身高1体重

	private TextView message_title;

	private ImageView back;

	/* 配置蓝牙 */
	Handler handler = new Handler() {
		// Runs on the main thread when D8Api posts its result; the three failure codes share one
		// toast, and only http_ok touches user data.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
			case R.id.http_exception:
			case R.id.http_ok_error:
				Toast.makeText(ChangeHeightWeightActivity.this, "设置失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				switch (changetype) {
				case 0:
					// The value is parsed again from the field at reply time rather than taken
					// from the request map.
					user.setStature(Integer.parseInt(nickname.getText()
							.toString().trim()));
					break;
				case 1:
					user.setWeight(Integer.parseInt(nickname.getText()
							.toString().trim()));
					break;

				default:
					break;
				}
				// finish() does not end this method, so the Bluetooth step below still runs after
				// the screen is told to close.
				if (UserService.saveUser(user)) {
					finish();
				}
				if (MainActivity.mConnected) { // 进行蓝牙设置
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("msgid", 2);
					MainActivity.mBluetoothLeService.writeLlsAlertLevel(param);
				} else {
					// With no device connected, isChange is set to 1 and persisted with
					// updateUserEntity, so the stored record shows the device has not received the
					// change.
					user.setIsChange(1);
					UserService.updateUserEntity(user);// 蓝牙未连接默认未设置
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_height_weight);
		user = D8Application.getInstance().getLoginUser();

		nickname = (ClearEditText) findViewById(R.id.username);
		message_title = (TextView) findViewById(R.id.message_title);
		save = (Button) findViewById(R.id.save);
		back = (ImageView) findViewById(R.id.back);

		// getExtras() must be non-null, so callers have to supply extras; a missing "changetype"
		// key yields 0 and the screen edits height.
		changetype = getIntent().getExtras().getInt("changetype");

		switch (changetype) {
		case 0:
			message_title.setText("身高");
			// The current value is shown as text, e.g. stature 175 becomes "175", the same form
			// onClick compares against.
			nickname.setText(user.getStature() + "");
			break;
		case 1:
			message_title.setText("体重");
			nickname.setText(user.getWeight() + "");
			break;
		default:
			break;
		}

		save.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Checks run in order: empty, unchanged, then range. The unchanged test compares
			// strings, so with stature 175 the entry "175" is rejected but "0175" counts as
			// changed.
			if (nickname.getText().toString().trim().equals("")) {
				Toast.makeText(ChangeHeightWeightActivity.this, "请填写信息",
						Toast.LENGTH_SHORT).show();
			} else if (nickname.getText().toString().trim()
					.equals((changetype == 0 ? user.getStature() : user.getWeight()) + "")) {
				Toast.makeText(ChangeHeightWeightActivity.this, "信息没有改变",
						Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("usercode", user.getCode());
				switch (changetype) {
				case 0:
					// Only an upper bound is checked: 250 passes, 251 is rejected and returns
					// before any request is built.
					if(Integer.parseInt(nickname.getText().toString().trim())>250){
						Toast.makeText(ChangeHeightWeightActivity.this, "身高要在250cm以内",
								Toast.LENGTH_SHORT).show();
						return;
					}
					paramMap.put("stature", nickname.getText().toString().trim());
					break;
				case 1:
					if(Integer.parseInt(nickname.getText().toString().trim())>220){
						Toast.makeText(ChangeHeightWeightActivity.this, "体重要在220kg以内",
								Toast.LENGTH_SHORT).show();
						return;
					}
					paramMap.put("weight", nickname.getText().toString().trim());
					break;
				default:
					break;
				}
				// The request carries usercode plus exactly one of stature or weight, the latter
				// as the trimmed string.
				D8Api.changeUserInfo(paramMap, handler);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
