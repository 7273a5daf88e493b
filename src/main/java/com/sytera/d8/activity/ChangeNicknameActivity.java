/*
 * Lets the logged-in user change the nickname. onCreate fills the field from the shared login
 * UserEntity. onClick rejects empty, unchanged or longer-than-10-character input and otherwise
 * sends usercode and nickname to D8Api.changeUserInfo. The handler shows a toast on timeout,
 * exception or server error. On success it writes the trimmed text into the UserEntity and closes
 * the screen once UserService.saveUser reports success.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.sytera.d8.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ChangeNicknameActivity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText nickname;

	private Button save;

	private UserEntity user;

	private ImageView back;

	Handler handler = new Handler() {
		// Called with the D8Api result; the nickname is read again from the field here, not from
		// the request map.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.http_timeout:
			case R.id.http_exception:
			case R.id.http_ok_error:
				Toast.makeText(ChangeNicknameActivity.this, "设置失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				user.setNickname(nickname.getText().toString().trim());
				// When saveUser returns false the screen stays open and no toast is shown.
				if (UserService.saveUser(user)) {
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);
		user = D8Application.getInstance().getLoginUser();

		nickname = (ClearEditText) findViewById(R.id.username);
		save = (Button) findViewById(R.id.save);
		back = (ImageView) findViewById(R.id.back);

		nickname.setText(user.getNickname());

		save.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// The unchanged test runs before the length test, so an unchanged name longer than 10
			// gets the "not changed" toast.
			if (nickname.getText().toString().trim().equals("")) {
				Toast.makeText(ChangeNicknameActivity.this, "请填写昵称",
						Toast.LENGTH_SHORT).show();
			} else if (nickname.getText().toString().trim()
					.equals(user.getNickname())) {
				Toast.makeText(ChangeNicknameActivity.this, "您的昵称没有改变",
						Toast.LENGTH_SHORT).show();
			} else if (nickname.getText().toString().trim().length() > 10) {
				// Length counts UTF-16 chars after trim: an 11-letter name is rejected, while ten
				// Chinese characters pass.
				Toast.makeText(ChangeNicknameActivity.this, "昵称需为1~10个字符",
						Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("usercode", user.getCode());
				paramMap.put("nickname", nickname.getText().toString().trim());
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
