/*
 * Settings menu: most entries open another activity, while the exit entry opens a confirmation
 * dialog whose ok and cancel ids are handled in this same onClick. Confirming runs logout(), which
 * logs out of the chat service through D8Application. On success it deletes the stored user, cup
 * binding, concerns, friends and parameters, disconnects the Bluetooth services held in
 * MainActivity's static fields, closes MainActivity and this screen, and opens LoginActivity.
 * D8Api.logout is sent at the same time, to a handler that takes no action on any message.
 */
package com.sytera.d8.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.MyFriendsService;
import com.sytera.d8.service.ParemService;
import com.sytera.d8.service.UserService;
import com.sytera.d8.view.ChooseDialog;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.activity.BlacklistActivity;

public class SetActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView newmessage;
	private TextView nodisturb;
	private TextView alluserable;
	private TextView accountsafety;
	private TextView helper;
	private TextView blacklist;
	private TextView exit;
	private TextView log;
	/**
	 * Assigned only in the exit case; the ok and cancel cases dismiss it, so they depend on exit
	 * having run first.
	 */
	private Dialog isLogout;

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		newmessage = (TextView) findViewById(R.id.newmessage);
		nodisturb = (TextView) findViewById(R.id.nodisturb);
		alluserable = (TextView) findViewById(R.id.alluserable);
		accountsafety = (TextView) findViewById(R.id.accountsafety);
		blacklist = (TextView) findViewById(R.id.blacklist);
		blacklist.setOnClickListener(this);
		helper = (TextView) findViewById(R.id.helper);
		exit = (TextView) findViewById(R.id.exit);
		back = (ImageView) findViewById(R.id.back);
		log = (TextView) findViewById(R.id.logs);
		back.setOnClickListener(this);
		helper.setOnClickListener(this);
		newmessage.setOnClickListener(this);
		accountsafety.setOnClickListener(this);
		exit.setOnClickListener(this);
		alluserable.setOnClickListener(this);
		nodisturb.setOnClickListener(this);
		log.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Starts logout, which shows its own progress dialog, before the confirmation dialog is
		// dismissed.
		case R.id.ok:
			logout();
			D8Api.logout(handler);
			isLogout.dismiss();
			break;
		case R.id.cancel:
			isLogout.dismiss();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.logs:
			Intent logIntent = new Intent(this,LogActivity.class);
			startActivity(logIntent);
			break;
		case R.id.newmessage:
			Intent newmsg = new Intent(this,NewMsgSetActivity.class);
			startActivity(newmsg);
			break;
		case R.id.nodisturb:
			Intent nodis = new Intent(this,NoTroubleStatusActivity.class);
			startActivity(nodis);
			break;
		case R.id.alluserable:
			Intent alluser = new Intent(this,TongyongActivity.class);
			startActivity(alluser);
			break;
		case R.id.blacklist:
			Intent blacklist = new Intent(this,BlacklistActivity.class);
			startActivity(blacklist);
			break;
		case R.id.accountsafety:
			Intent accsafety = new Intent(this,AccountSafeActivity.class);
			startActivity(accsafety);
			break;
		case R.id.helper:
			Intent help = new Intent(this,HelpActivity.class);
			startActivity(help);
			break;
		case R.id.exit:
			// A new dialog is created on every tap of exit, replacing the earlier reference. This
			// activity is passed both as the context and as a second argument.
			isLogout = ChooseDialog.showDialog(this, this, "提示", "您确定要退出应用？", "是", "否");
			isLogout.show();
			
			break;

		default:
			break;
		}
	}
	/**
	 * Shows a progress dialog and logs out of the chat service; local data is cleared only in
	 * onSuccess, onError closes the dialog and says the logout failed, and onProgress does nothing.
	 */
	void logout() {

		// Declared final so both callbacks can dismiss it; touches outside it do not cancel it.
		final ProgressDialog pd = new ProgressDialog(SetActivity.this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		D8Application.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				// Both callbacks switch to the UI thread with runOnUiThread before touching the
				// dialog or any activity.
				SetActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						
						// The rest of the cleanup runs only if deleting the stored user returns
						// true. If it returns false, the dialog closes and the user stays on this
						// screen with the other data kept.
						if(UserService.deleUser()){
							BoundCupService.deleCup();
							D8Application.getInstance().logout(null);
							UserService.deleMyConcern();
							MyFriendsService.deleMyFriends();
							ParemService.deleParem();
							
							if(MainActivity.mBluetoothLeService!=null){
								MainActivity.mBluetoothLeService.disconnect();
								// mConnected is reset only when the main service existed.
								MainActivity.mConnected = false;
								
							}
							if(MainActivity.mBluetoothLeOthersService!=null){
								MainActivity.mBluetoothLeOthersService.disconnect();
								
							}
							// Both static references are cleared whether or not they were set, so
							// MainActivity keeps no service after logout.
							MainActivity.mBluetoothLeService = null;
							MainActivity.mBluetoothLeOthersService = null;
							// MainActivity.instance must not be null at this point.
							MainActivity.instance.finish();
							finish();
							
							// 重新显示登陆页面
							Intent intetn = new Intent(SetActivity.this, LoginActivity.class);
							// LoginActivity receives the value 1 under "istoLogin"; what it does
							// with it is decided there.
							intetn.putExtra("istoLogin", 1);
							SetActivity.this.startActivity(intetn);
						}
						
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				SetActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(SetActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	
	/**
	 * Receives the reply to D8Api.logout. Every what value falls to the default case, so replies
	 * are passed on to the base Handler with no action taken.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			default:
				break;

			}

			super.handleMessage(msg);
		};
	};
}
