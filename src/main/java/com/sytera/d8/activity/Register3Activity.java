/*
 * Final registration step: takes the phone number and verification code handed over by the
 * previous screen, asks for a password and submits all three through D8Api.register. The reply
 * arrives on the handler. On success the returned user is saved locally, and the phone and
 * password go back to the caller as a RESULT_OK result. A checkbox switches the password field
 * between masked and visible text.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.sytera.d8.view.ClearEditText;

public class Register3Activity extends BaseActivity implements View.OnClickListener{

	private ImageView back;//返回按钮
	private Button nextstep;//下一步
	private ClearEditText pass;//密码输入框
	private CheckBox showpass;//显示密码复选框
	private String phone;//获取上个页面传过来的电话号码
	private String code;//获取上个页面传过来的验证码
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		pass = (ClearEditText) findViewById(R.id.password);//初始化密码输入框
		showpass = (CheckBox) findViewById(R.id.showpass);
		nextstep = (Button) findViewById(R.id.register);//下一步按钮
		nextstep.setOnClickListener(this);
		// getExtras() must not be null here, so the caller has to start this screen with "phone"
		// and "code" extras.
		phone = getIntent().getExtras().getString("phone");//获取上个页面的电话号码
		code = getIntent().getExtras().getString("code");//获取上个页面的验证码
		showpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					// The visible-password variation shows the characters as plain text;
					// unchecking restores the masked password type.
					pass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					pass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();//关闭本页面
			break;
		case R.id.register:
			// The trimmed length must be between 6 and 16 inclusive: 5 characters fails and 16
			// passes. An empty field fails too, but the check below shows the toast only for
			// non-empty input, so an empty field does nothing.
			if(pass.getText().toString().trim().length()<6||pass.getText().toString().trim().length()>16){
				if(pass.getText().toString().trim().length()>0){
					Toast.makeText(this, getResources().getString(R.string.passnumber), Toast.LENGTH_SHORT).show();
				}
			}else{
				showWaiting();
				// The four empty strings fill the remaining register parameters.
				D8Api.register(phone, pass.getText().toString().trim(), code, "", "", "", "", handler);//注册
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Built with the no-argument constructor while the activity is being constructed, so it binds
	 * to that thread's looper and handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs first for every message, including any unrecognized what value, so the waiting
			// dialog from onClick always closes.
			hideWaiting();
			switch (msg.what) {

			case R.id.http_ok:

				user = (UserEntity) msg.obj;
				
				UserService.saveUser(user);
				
				Intent intent = new Intent();
				intent.putExtra("account", phone);
				// The password is read from the field again when the reply arrives, not captured
				// at click time.
				intent.putExtra("password", pass.getText().toString().trim());
				// The result is set before finish so the caller receives the account and password
				// in onActivityResult.
				setResult(RESULT_OK, intent);
				finish();
				
				Toast.makeText(Register3Activity.this, "注册成功", Toast.LENGTH_SHORT).show();

				break;

			case R.id.http_timeout:

				// For the timeout, error and exception cases, msg.obj is cast to String and shown
				// as the message.
				Toast.makeText(Register3Activity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
				
			case R.id.http_ok_error:

				Toast.makeText(Register3Activity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			case R.id.http_exception:

				Toast.makeText(Register3Activity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			}

			super.handleMessage(msg);
		};

	};
}
