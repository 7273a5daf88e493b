/*
 * Collects a phone number and password to link a third-party account to an existing one. Both
 * inputs are validated, and openid, openkey, account and password are returned to the caller as
 * the activity result. No server request is made here; FastActivity passes the result further up.
 */
package com.sytera.d8.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.tools.StringHelper;

public class FastLoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private InputMethodManager manager;
	private EditText phone, pass;
	private Button ok;
	private TextView txt;
	private String openkey, openid, typename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_login);
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		pass = (EditText) findViewById(R.id.pass);
		txt = (TextView) findViewById(R.id.txt);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);

		openkey = getIntent().getStringExtra("openkey");
		openid = getIntent().getStringExtra("openid");
		typename = getIntent().getStringExtra("typename");
		txt.setText("关联后，您的" + typename + "账号和爱吧账号都可以登录");

		// Only the button background changes, to the main color when the phone field is non-empty
		// and grey when it is empty; the button stays clickable, and judge does the real
		// validation.
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					ok.setBackgroundResource(R.drawable.corners_bg_maincolor);
				} else {
					ok.setBackgroundResource(R.drawable.corners_bg_light_gray);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no view
	 * has focus; otherwise it hides the keyboard using the focused view's window token.
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			View v = getCurrentFocus();
			if (v != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows its own toast. The phone
	 * number must pass StringHelper.checkPhoneNumber, and the trimmed password must be 6 to 16
	 * characters inclusive, so 5 characters is rejected and 16 is accepted.
	 */
	private boolean judge() {
		if (!StringHelper.checkPhoneNumber(phone.getText().toString().trim())) {
			Toast.makeText(this, this.getResources().getString(R.string.phone_wrong),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (pass.getText().toString().trim().length() < 6
				|| pass.getText().toString().trim().length() > 16) {
			Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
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
				// The typename extra is not put into the result; account and password are trimmed,
				// the same way judge checked them.
				Intent j = new Intent();
				j.putExtra("openid", openid);
				j.putExtra("openkey", openkey);
				j.putExtra("account", phone.getText().toString().trim());
				j.putExtra("password", pass.getText().toString().trim());
				setResult(RESULT_OK, j);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
