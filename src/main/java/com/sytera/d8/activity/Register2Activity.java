package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.bean.Code;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.ClearEditText;

/**
 * 用户注册页
 */
public class Register2Activity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private Button nextstep;
	private ClearEditText code;
	private String phone;
	private TimeCount timeCount;
	private Code codebean=null;
	private final int REGISTER=1;
	private TextView second;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		code=(ClearEditText)findViewById(R.id.code);
		second=(TextView)findViewById(R.id.second);
		second.setOnClickListener(this);
		nextstep=(Button)findViewById(R.id.nextstep);
		nextstep.setOnClickListener(this);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		phone=this.getIntent().getExtras().getString("phone");
		
		showWaiting();
		D8Api.getCode(phone,Constant.YZREGISTER,handler);
		
		code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString().length()>=1){
					nextstep.setBackgroundResource(R.drawable.corners_bg_maincolor);
				}else{
					nextstep.setBackgroundResource(R.drawable.corners_bg_gray);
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
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_exception:
				Toast.makeText(Register2Activity.this,(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(Register2Activity.this,(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(Register2Activity.this,(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				codebean=(Code)msg.obj;
				timeCount = new TimeCount(codebean.getTimes() * 1000, 1000);
				timeCount.start();
				second.setBackgroundResource(R.drawable.corners_bg_maincolor);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			second.setText("重新验证");
			second.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			second.setClickable(false);
			second.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.nextstep:
			// 验证码由服务器在注册时核对
			if(codebean!=null&&code.getText().toString().trim().length()>0){
				Intent intent=new Intent(this,Register3Activity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", code.getText().toString().trim());
				startActivityForResult(intent, REGISTER);
			}else{
				if(code.getText().toString().trim().length()>0)
					Toast.makeText(this, getResources().getString(R.string.code_wrong), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.second:
			D8Api.getCode(phone,Constant.YZREGISTER,handler);
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		switch(requestCode){
		case REGISTER:
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK,data);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
