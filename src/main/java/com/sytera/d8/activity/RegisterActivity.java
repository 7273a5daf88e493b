/*
 * First registration step: checks that an 11-digit phone number passes
 * StringHelper.checkPhoneNumber, then asks the server through D8Api.yzPhone whether it may be
 * used. If it may, the screen opens Register2Activity for the result. A RESULT_OK coming back from
 * that chain is passed to this screen's own caller with the same data, and this screen closes, so
 * the account and password from the last step reach whoever started registration. A text link
 * opens the privacy terms in WebActivity.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.tools.StringHelper;
import com.sytera.d8.view.ClearEditText;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView back;//返回按钮
	private Button nextstep;//下一步按钮
	private ClearEditText phone;//获取号码
	/**
	 * Request code for Register2Activity, matched again in onActivityResult.
	 */
	private final int REGISTER = 1;//第一次注册标识
	
	private TextView service;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		phone = (ClearEditText) findViewById(R.id.phone);//号码输入框
		nextstep = (Button) findViewById(R.id.nextstep);//下一步
		nextstep.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);//返回按钮
		back.setOnClickListener(this);
		service = (TextView) findViewById(R.id.service);
		service.setOnClickListener(this);
		//监听号码输入的位数
		phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The button turns to the main colour once at least one character is present and
				// back to gray when empty; this only changes its look, and clicks are handled
				// either way.
				if (arg0.toString().length() >=1) {//已有输入
					nextstep.setBackgroundResource(R.drawable.corners_bg_maincolor);//主题色
				} else {
					nextstep.setBackgroundResource(R.drawable.corners_bg_gray);//灰色
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();//关闭本页
			break;
		case R.id.service:
			// WebActivity receives the page address and its title as the "url" and "title" extras.
			Intent intent = new Intent(this,WebActivity.class);
			intent.putExtra("url", "http://service.example/yszc.html");
			intent.putExtra("title", "隐私条款");
			startActivity(intent);
			break;
		case R.id.nextstep:
			// Both conditions must hold: exactly 11 trimmed characters and a passing
			// StringHelper.checkPhoneNumber. For example, 10 digits fails the length test. As with
			// the password screen, an empty field fails silently.
			if(phone.getText().toString().trim().length()!=11||!StringHelper.checkPhoneNumber(phone.getText().toString().trim())){//手机号码格式不正确
				if(phone.getText().toString().trim().length()>0){
					Toast.makeText(this, getResources().getString(R.string.phone_wrong), Toast.LENGTH_SHORT).show();//提示格式不正确
				}
			}else{//手机号码长度等于11
				showWaiting();//加载状态对话框
				D8Api.yzPhone(phone.getText().toString().trim(), handler);//验证手机号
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
				// arg1 carries the server's verdict: 0 shows the text in msg.obj, 1 continues to
				// the next step, and any other value does nothing.
				switch (msg.arg1) {
				case 0:
					Toast.makeText(RegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();

					break;
				case 1:
					Intent nextstep = new Intent(RegisterActivity.this, Register2Activity.class);
					// The number is read from the field again when the reply arrives.
					nextstep.putExtra("phone", phone.getText().toString().trim());
					startActivityForResult(nextstep, REGISTER);
					break;

				default:
					break;
				}

				break;

			case R.id.http_timeout:

				Toast.makeText(RegisterActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
				
			case R.id.http_ok_error:

				// String concatenation accepts any type of msg.obj here, unlike the String casts
				// in the other branches.
				Toast.makeText(RegisterActivity.this, "" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			case R.id.http_exception:

				Toast.makeText(RegisterActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			}

			super.handleMessage(msg);
		};

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REGISTER:
			// Only RESULT_OK is passed back; any other result leaves this screen open so the user
			// can try again.
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK,data);
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
