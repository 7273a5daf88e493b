package com.sytera.d8.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.utils.LogUtil;
import com.sytera.d8.view.ClearEditText;

/**
 * 登录页 (启动页): 手机号和密码登录, 或进入注册. 已有保存的用户时直接进入主页,
 * 除非是退出登录后回到这里 (istoLogin = 1).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private final int REGISTER = 1;// 注册请求码
	private ClearEditText phone;// 手机号
	private ClearEditText pass;// 密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("istoLogin", 0) != 1 && D8Application.getInstance().getUser_2() != null) {
			loginChat(getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("pass", ""));
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		phone = (ClearEditText) findViewById(R.id.phone);
		pass = (ClearEditText) findViewById(R.id.pass);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// 手机号或密码为空时不发送
			if (phone.getText().toString().trim().length() > 0 && pass.getText().toString().trim().length() > 0) {
				showWaiting();
				D8Api.login(phone.getText().toString().trim(), pass.getText().toString().trim(), 0, "", "", handler);
			}
			break;
		case R.id.register:
			startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER);
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				// 保存密码, 修改密码时用它核对旧密码
				getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
						.putString("pass", pass.getText().toString().trim()).commit();
				loginChat(pass.getText().toString().trim());
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			case R.id.http_ok_error:
				Toast.makeText(LoginActivity.this, Contants.errorCode3.equals(msg.obj) ? "手机号或密码错误" : "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
			case R.id.http_exception:
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_error:
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/** 登录聊天服务, 用户名为用户编号; 失败时聊天功能不可用 */
	private void loginChat(String password) {
		EMChatManager.getInstance().login(D8Application.getInstance().getUser_2().getCode(), password, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				LogUtil.d("chat login", error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册成功后带回账号和密码
		if (requestCode == REGISTER && resultCode == RESULT_OK) {
			phone.setText(data.getStringExtra("account"));
			pass.setText(data.getStringExtra("password"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
