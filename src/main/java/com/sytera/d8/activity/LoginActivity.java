/*
 * Acts as the entry screen for phone, QQ and WeChat sign-in and for password reset. onCreate skips
 * straight to MainActivity when a user is saved, unless the istoLogin extra is 1. Phone login goes
 * through D8Api.login to handler, which calls enter to store the password, log into chat and open
 * the main page. QQ and WeChat record typename first, then signIn asks the server whether the
 * account is linked, and thirdhandler either enters or opens FastActivity, whose result in
 * onActivityResult logs in again with the third-party id. findhandler and thirdhandler hand their
 * errors to handler.
 */
package com.sytera.d8.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.sytera.d8.bean.Code;
import com.sytera.d8.bean.ThirdthBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.tools.StringHelper;
import com.sytera.d8.utils.LogUtil;
import com.sytera.d8.view.ClearEditText;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 登录页 (启动页): 手机号和密码登录, QQ 或微信登录, 进入注册, 或凭短信验证码重设密码. 已有保存的用户时直接进入主页,
 * 除非是退出登录后回到这里 (istoLogin = 1).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private final int REGISTER = 1;// 注册请求码
	private final int FAST = 2;// 第三方账号关联或注册的请求码
	private ClearEditText phone;// 手机号
	private ClearEditText pass;// 密码
	private ClearEditText code, newpass;// 找回密码: 验证码, 新密码
	private View findpass;// 找回密码的输入区, 验证码发出后显示
	private String typename, openid, openkey;// 第三方登录: "QQ" 或 "微信", 及其 openid 和 openkey (微信为 token)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The chat login reuses the password that enter() stored; if none was stored the empty
		// string is sent.
		if (getIntent().getIntExtra("istoLogin", 0) != 1 && D8Application.getInstance().getLoginUser() != null) {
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
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		code = (ClearEditText) findViewById(R.id.code);
		newpass = (ClearEditText) findViewById(R.id.newpass);
		findpass = findViewById(R.id.findpass);
		findViewById(R.id.forget).setOnClickListener(this);
		findViewById(R.id.setpass).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// 手机号或密码为空时不发送
			if (phone.getText().toString().trim().length() > 0 && pass.getText().toString().trim().length() > 0) {
				showWaiting();
				// Phone login sends 0 and two empty id strings; onActivityResult puts a QQ or
				// WeChat id into one of those strings.
				D8Api.login(phone.getText().toString().trim(), pass.getText().toString().trim(), 0, "", "", handler);
			}
			break;
		case R.id.register:
			startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER);
			break;
		case R.id.qq:
			typename = "QQ";
			// typename has to be set before the SDK call, because signIn and thirdhandler branch
			// on it.
			D8Application.getInstance().getmTencent().login(this, signIn);
			break;
		case R.id.weixin:
			typename = "微信";
			D8Application.api.signIn(signIn);
			break;
		case R.id.forget:
			// Only a valid phone number triggers the code request; the setpass step reuses the
			// same phone field.
			if (StringHelper.checkPhoneNumber(phone.getText().toString().trim())) {
				showWaiting();
				D8Api.getCode(phone.getText().toString().trim(), Constant.YZFINDPASS, findhandler);
			} else {
				Toast.makeText(this, R.string.phone_wrong, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setpass:
			String password = newpass.getText().toString().trim();
			// Accepts 6 to 16 characters inclusive: 5 characters are refused, 16 are sent.
			if (password.length() < 6 || password.length() > 16) {
				Toast.makeText(this, R.string.passnumber, Toast.LENGTH_SHORT).show();
			} else {
				showWaiting();
				// The new password is sent twice, as the value and as its confirmation.
				D8Api.getBackPass(phone.getText().toString().trim(), password, password, code.getText().toString().trim(),
						findhandler);
			}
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
				// Stores what is in the password box, which on the FastActivity path is the
				// password filled in by onActivityResult.
				enter(pass.getText().toString().trim());
				break;
			case R.id.http_ok_error:
				// Only errorCode3 gets the wrong phone-or-password text; any other error object is
				// shown as its own text.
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

	/** 找回密码: 验证码发出后输入验证码和新密码; 新密码设好后填入密码框, 以便登录 */
	Handler findhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what != R.id.http_ok) {
				handler.handleMessage(msg);// 错误提示同手机号登录
				return;
			}
			hideWaiting();
			// Both reset steps reply here: a Code object means the code was sent, so the inputs
			// are shown; any other success means the reset is done.
			if (msg.obj instanceof Code) {
				findpass.setVisibility(View.VISIBLE);
				Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
			} else {
				findpass.setVisibility(View.GONE);
				pass.setText(newpass.getText().toString().trim());
				Toast.makeText(LoginActivity.this, "密码已重设, 请登录", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** QQ 或微信登录的结果: QQ 给出 openid 和 openkey, 微信给出授权码; 再问服务器是否已关联账号 */
	private IUiListener signIn = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			showWaiting();
			// QQ returns a Bundle holding openid and openkey; WeChat returns a String that goes to
			// wxcheck.
			if (typename.equals("QQ")) {
				openid = ((Bundle) response).getString("openid");
				openkey = ((Bundle) response).getString("openkey");
				D8Api.qqstatus(openid, openkey, thirdhandler);
			} else {
				D8Api.wxcheck((String) response, thirdhandler);
			}
		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(LoginActivity.this, error.message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}
	};

	/** 已关联账号 (arg1 = 1) 时用户已保存, 进入主页; 否则去关联已有账号或注册新账号 */
	Handler thirdhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what != R.id.http_ok) {
				handler.handleMessage(msg);// 错误提示同手机号登录
				return;
			}
			hideWaiting();
			if (msg.arg1 == 1) {
				enter(D8Application.getInstance().getLoginUser().getPassword());
				return;
			}
			ThirdthBean bean = (ThirdthBean) msg.obj;
			// WeChat's id and token come from this server reply, since sign-in gave only a code;
			// for QQ the values from onComplete are kept.
			if (typename.equals("微信")) {
				openid = bean.getOpenid();
				openkey = bean.getToken();
			}
			Intent intent = new Intent(LoginActivity.this, FastActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("openid", openid);
			intent.putExtra("openkey", openkey);
			intent.putExtra("typename", typename);
			startActivityForResult(intent, FAST);
		}
	};

	/** 登录成功: 保存密码 (修改密码时用它核对旧密码), 登录聊天, 进入主页 */
	private void enter(String password) {
		// commit writes synchronously, so the password is stored before the main page starts;
		// onCreate reads it back on the next launch.
		getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("pass", password).commit();
		loginChat(password);
		startActivity(new Intent(LoginActivity.this, MainActivity.class));
		finish();
	}

	/** 登录聊天服务, 用户名为用户编号; 失败时聊天功能不可用 */
	private void loginChat(String password) {
		// Errors are only logged, so a failed chat login does not stop the main page from opening.
		EMChatManager.getInstance().login(D8Application.getInstance().getLoginUser().getCode(), password, new EMCallBack() {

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
		// 注册成功, 或关联或注册第三方账号后, 带回账号和密码
		if ((requestCode == REGISTER || requestCode == FAST) && resultCode == RESULT_OK) {
			// Filling the boxes lets a later press of the login button reuse the returned account.
			phone.setText(data.getStringExtra("account"));
			pass.setText(data.getStringExtra("password"));
			// 第三方账号: 随即登录, 并关联该第三方账号
			if (requestCode == FAST) {
				showWaiting();
				// The id goes in the fourth argument for QQ and in the fifth for WeChat; e.g.
				// typename 微信 sends ("", openid) there.
				D8Api.login(data.getStringExtra("account"), data.getStringExtra("password"), 0,
						typename.equals("QQ") ? openid : "", typename.equals("微信") ? openid : "", handler);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
