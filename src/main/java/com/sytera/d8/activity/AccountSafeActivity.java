/*
 * Shows the logged-in user's account and security page. On creation it reads the user from the
 * application's login state and fills in the ID, phone and email labels, along with the qq, weixin
 * and weibo binding labels. A broadcast receiver is registered only between onResume and onPause.
 * It listens for the BOUNDEMAIL action and re-reads the login user to refresh the email label. All
 * clicks go through one handler, which closes the screen, opens the password change screen, or
 * shows the email-binding dialog.
 */
package com.sytera.d8.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.view.DialogBoundEmail;

/**
 * 账号与安全
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout boundemail,changepass;
	private TextView id,qq,weixin,weibo,phone,youxiang;
	private ImageView back;
	private UserEntity user;
	/**
	 * Action string the receiver matches. It is public, so other classes can send an intent with
	 * this action to trigger the email refresh.
	 */
	public static final String BOUNDEMAIL="boundemail";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_safe);
		id = (TextView) findViewById(R.id.id);
		qq = (TextView) findViewById(R.id.qq);
		weixin = (TextView )findViewById(R.id.weixin);
		weibo = (TextView) findViewById(R.id.weibo);
		qq.setOnClickListener(this);
		weixin.setOnClickListener(this);
		weibo.setOnClickListener(this);
		phone = (TextView) findViewById(R.id.phone);
		youxiang = (TextView )findViewById(R.id.youxiang);
		changepass = (RelativeLayout) findViewById(R.id.changepass);
		changepass.setOnClickListener(this);
		boundemail = (RelativeLayout) findViewById(R.id.boundemail);
		boundemail.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// The rest of onCreate dereferences this user, so a logged-in user must be present before
		// this screen opens.
		user = D8Application.getInstance().getLoginUser();
		id.setText(user.getCode()+"");
		// A flag of 0 shows 未绑定 (not bound) and any other value shows 已绑定 (bound). The weibo and
		// weixin labels follow the same rule.
		if (user.getIs_qq() == 0) {
			qq.setText("未绑定");
		} else {
			qq.setText("已绑定");
		}
		if (user.getIs_weibo() == 0) {
			weibo.setText("未绑定");
		} else {
			weibo.setText("已绑定");
		}
		if (user.getIs_weixin() == 0) {
			weixin.setText("未绑定");
		} else {
			weixin.setText("已绑定");
		}
		// A null or empty email shows 未绑定; otherwise the address itself is shown.
		if (user.getEmail() == null || user.getEmail().length()==0) {
			youxiang.setText("未绑定");
		} else {
			youxiang.setText(user.getEmail());
		}
		phone.setText(user.getPhone());
	}
	
	
	
	private static IntentFilter makeBoundEmailIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BOUNDEMAIL);
		return intentFilter;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This call and the unregister in onPause must stay paired, because unregistering a
		// receiver that is not registered throws. Refreshes therefore arrive only while the screen
		// is in the foreground.
		registerReceiver(receiver, makeBoundEmailIntentFilter());
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(BOUNDEMAIL.equals(action)){
				// The user field is replaced as well, so an email dialog opened later from onClick
				// receives the updated user.
				user = D8Application.getInstance().getLoginUser();
				youxiang.setText(user.getEmail());
			}
		}
	};


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.changepass:
			intent  = new Intent(this,ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.boundemail:
			Dialog d = DialogBoundEmail.showDialog(this, user,youxiang);
			d.show();
			break;
		default:
		}
		
	}
	
}
