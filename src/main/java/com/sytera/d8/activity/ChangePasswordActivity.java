/*
 * Changes the account password. The typed old password is checked locally against the "pass" entry
 * in the "userinfo" preferences. The new entries must not both be empty, must match each other and
 * must differ from the stored one; only then is D8Api.changePass called with the phone and all
 * three values. The handler closes the waiting dialog and maps server code "895901" to a mismatch
 * message, otherwise showing the server text. On success it stores the new password back under
 * "pass", so the next local check uses it.
 */
package com.sytera.d8.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.sytera.d8.view.ClearEditText;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText pass, newpass, newpass2; // 旧密码，新密码，确认新密码

	private Button submit; // 完成

	private UserEntity user;

	/**
	 * Holds the saved login password under "pass"; read in onClick and written in the handler, so
	 * both must use the same file and key.
	 */
	private SharedPreferences userlogin;// 用户名密码

	private ImageView back;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs first for every result, pairing the showWaiting call made just before
			// changePass.
			hideWaiting();
			switch (msg.what) {
			case R.id.http_timeout:
			case R.id.http_exception:
				Toast.makeText(ChangePasswordActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				if("895901".equals(msg.obj)){
					Toast.makeText(ChangePasswordActivity.this, "新密码输入不一致",
							Toast.LENGTH_SHORT).show();
				}else{
					// For other server errors msg.obj is used directly as the toast text, so it is
					// expected to be a String.
					Toast.makeText(ChangePasswordActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_ok:
				SharedPreferences.Editor editor = userlogin.edit();
				// The new password is read again from the field; committing it keeps the local
				// old-password check in step with the server for the next change.
				editor.putString("pass", newpass.getText().toString().trim());
				editor.commit();
				// finish() does not end the method, so the success toast still shows.
				finish();
				Toast.makeText(ChangePasswordActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		pass = (ClearEditText) findViewById(R.id.pass);
		newpass = (ClearEditText) findViewById(R.id.newpass);
		newpass2 = (ClearEditText) findViewById(R.id.newpass2);
		submit = (Button) findViewById(R.id.submit);
		back = (ImageView) findViewById(R.id.back);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		userlogin = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		user = D8Application.getInstance().getLoginUser();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// With nothing stored the default "" is used, so the old-password check then passes
			// only for an empty entry.
			String savedPass = userlogin.getString("pass", "");
			if (pass.getText().toString().trim()
					.equals(userlogin.getString("pass", ""))) {
				if (newpass.getText().toString().trim().length() <= 0
						&& newpass2.getText().toString().trim().length() <= 0) {
					// The condition uses &&: this prompt appears only when both new fields are
					// empty; one filled and one empty falls through to the mismatch toast.
					Toast.makeText(ChangePasswordActivity.this, "请输入新密码",
							Toast.LENGTH_SHORT).show();
				} else if (newpass.getText().toString().trim()
						.equals(newpass2.getText().toString().trim())) {
					// Compares against the stored password, which equals the typed old one here
					// because the outer check passed.
					if (!savedPass.equals(newpass2.getText().toString().trim())) {
						showWaiting();
						D8Api.changePass(user.getPhone(), pass.getText()
								.toString().trim(), newpass.getText()
								.toString().trim(), newpass2.getText()
								.toString().trim(), handler);
					}else{
						Toast.makeText(ChangePasswordActivity.this, "旧密码和新密码一样",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 两次新密码输入不一致
					Toast.makeText(ChangePasswordActivity.this, "两次新密输入不一致",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 旧密码错误
				Toast.makeText(ChangePasswordActivity.this, "旧密码输入错误",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
