/*
 * Registers a new account by phone number, SMS code and password, and links it to the QQ or WeChat
 * identity that the calling screen passes in. The "openid", "openkey" and "typename" extras are
 * read once in onCreate and reused for the hint text and the register call. Tapping the code
 * button asks D8Api for a code, and its handler starts a countdown that keeps the button
 * unclickable. Tapping OK runs judge() and then D8Api.register, whose handler stores the user and
 * hands the credentials back to the caller through setResult.
 */
package com.sytera.d8.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.bean.Code;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.sytera.d8.tools.StringHelper;

/**
 * 快速注册，并关联QQ或微信账号
 */
public class FastRegisterActivity extends BaseActivity implements View.OnClickListener {

	private InputMethodManager manager;
	private EditText phone, yzcode, pass1, pass2;
	private ImageView back;
	private CheckBox agree;
	private TextView txt;
	private Button sendcode, ok;
	/**
	 * Filled by the code-request handler on success; its getTimes() value, in seconds, sets the
	 * countdown length.
	 */
	private Code codebean = null;
	/**
	 * Copied from the launching intent; typename decides which pair of register arguments carries
	 * openid and openkey.
	 */
	private String openkey, openid, typename;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_register);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		yzcode = (EditText) findViewById(R.id.yzcode);
		pass1 = (EditText) findViewById(R.id.pass1);
		pass2 = (EditText) findViewById(R.id.pass2);
		agree = (CheckBox) findViewById(R.id.agree);
		txt = (TextView) findViewById(R.id.txt);
		sendcode = (Button) findViewById(R.id.sendcode);
		ok = (Button) findViewById(R.id.ok);
		sendcode.setOnClickListener(this);
		ok.setOnClickListener(this);
		openkey = getIntent().getStringExtra("openkey");
		openid = getIntent().getStringExtra("openid");
		typename = getIntent().getStringExtra("typename");
		txt.setText("关联后，您的" + typename + "账号和爱吧账号都可以登录");
		// Only background drawables change here; clickability of ok and sendcode is left as it is.
		// Example: 10 typed characters light up ok but leave sendcode grey, and the eleventh
		// lights both.
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (arg0.toString().length() > 0) {
					ok.setBackgroundResource(R.drawable.corners_bg_maincolor);
				} else {
					ok.setBackgroundResource(R.drawable.corners_bg_light_gray);
				}
				if (arg0.toString().length() == 11) {
					sendcode.setBackgroundResource(R.drawable.corners_bg_maincolor);
				} else {
					sendcode.setBackgroundResource(R.drawable.corners_bg_light_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	/** 隐藏键盘 */
	private void hideKeyboard() {
		// Hiding needs the focused view's window token, so nothing is done when no view has focus.
		if (FastRegisterActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (FastRegisterActivity.this.getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(FastRegisterActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			if (judge()) {
				hideKeyboard();
				showWaiting();
				// QQ puts openid and openkey in the fourth and fifth arguments, 微信 puts them in
				// the sixth and seventh, and the unused pair is sent as empty strings. pass2 is
				// sent; judge() has already ensured it equals pass1.
				if (typename.equals("QQ")) {
					D8Api.register(phone.getText().toString().trim(), pass2.getText().toString().trim(), yzcode.getText().toString().trim(), openid, openkey, "", "", rehandler);
				} else if (typename.equals("微信")) {
					D8Api.register(phone.getText().toString().trim(), pass2.getText().toString().trim(), yzcode.getText().toString().trim(), "", "", openid, openkey, rehandler);
				}
			}
			break;
		case R.id.sendcode:
			if (StringHelper.checkPhoneNumber(phone.getText().toString().trim())) {
				showWaiting();
				// The code is requested only when checkPhoneNumber accepts the trimmed phone;
				// Constant.YZREGISTER is passed as the code type.
				D8Api.getCode(phone.getText().toString().trim(), Constant.YZREGISTER, handler);
			}
			break;
		}
	}

	/**
	 * Built on the thread that constructs the activity and receives R.id.http_* what codes from
	 * D8Api. hideWaiting() runs first, so every outcome clears the dialog opened by showWaiting().
	 */
	Handler rehandler = new Handler() {
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(FastRegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				UserEntity user = (UserEntity) msg.obj;
				UserService.saveUser(user);
				Intent intent = new Intent();
				// The caller gets the typed phone and password plus the same open identity, so it
				// can sign in without asking again.
				intent.putExtra("account", phone.getText().toString().trim());
				intent.putExtra("password", pass1.getText().toString().trim());
				intent.putExtra("openid", openid);
				intent.putExtra("openkey", openkey);
				setResult(RESULT_OK, intent);
				finish();
				Toast.makeText(FastRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(FastRegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(FastRegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(FastRegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				codebean = (Code) msg.obj;
				// getTimes() is in seconds, so a value of 60 gives a 60000 ms timer that ticks
				// once a second.
				timeCount = new TimeCount(codebean.getTimes() * 1000, 1000);
				timeCount.start();
				break;
			case R.id.http_timeout:
				Toast.makeText(FastRegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(FastRegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendcode.setText("重新验证");
			sendcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendcode.setClickable(false);
			// Integer division truncates, so 45500 ms left shows "45秒".
			sendcode.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	/**
	 * Checks run in order, and only the first failing one shows its toast. True is returned only
	 * when the phone, a 6-character code, matching 6-16 character passwords and the agreement box
	 * all pass. Example: "abc12" in both password fields passes the match check but fails the
	 * length check with "请输入6-16位密码".
	 */
	private boolean judge() {
		if (!StringHelper.checkPhoneNumber(phone.getText().toString().trim()))
			Toast.makeText(this, getResources().getString(R.string.phone_wrong), Toast.LENGTH_SHORT).show();
		else if (yzcode.getText().toString().trim().length() != 6)
			Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
		else if (pass1.getText().toString().trim().length() == 0 && pass2.getText().toString().trim().length() == 0)
			Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
		else if (!pass1.getText().toString().trim().equals(pass2.getText().toString().trim()))
			Toast.makeText(this, "两次密码输入不一样", Toast.LENGTH_SHORT).show();
		else if (pass1.getText().toString().trim().length() < 6 || pass1.getText().toString().trim().length() > 16)
			Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
		else if (!agree.isChecked()) {
			Toast.makeText(this, "您还没同意爱吧条款", Toast.LENGTH_SHORT).show();
			return false;
		} else
			return true;
		// Reached by every failing branch except the agreement one, which returns on its own.
		return false;
	}
}
