/*
 * Edits the logged-in user's signature. Save sends the trimmed text and the user code to
 * D8Api.changeUserInfo, but skips the request when the text equals the current signature. On
 * R.id.http_ok, the handler copies the text into the shared login user and finishes only if
 * UserService.saveUser succeeds.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个性签名, 保存到服务器成功后更新本地用户
 */
public class ChangeSignActivity extends BaseActivity implements View.OnClickListener {

	private EditText sign;
	private UserEntity user;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.http_ok:
				// The text is read from the field when the reply arrives, not when the request was
				// sent.
				user.setSign(sign.getText().toString().trim());
				// If the local save fails, the screen stays open without a message.
				if (UserService.saveUser(user))
					finish();
				break;
			default:
				Toast.makeText(ChangeSignActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sign);
		user = D8Application.getInstance().getLoginUser();
		sign = (EditText) findViewById(R.id.sign);
		sign.setText(user.getSign());
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (sign.getText().toString().trim().equals(user.getSign() == null ? "" : user.getSign())) {
			Toast.makeText(this, "您的签名没有改变", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("usercode", user.getCode());
			paramMap.put("signature", sign.getText().toString().trim());
			D8Api.changeUserInfo(paramMap, handler);
		}
	}
}
