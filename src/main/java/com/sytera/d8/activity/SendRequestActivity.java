/*
 * Sends a friend request to the user named by the "code" extra. Tapping send first calls
 * D8Api.applyFriends, and only when the server answers http_ok does addContact send the request
 * through the chat service on a background thread. On success the screen closes with RESULT_OK. If
 * the chat call fails and code is not already a contact, D8Api.deleteFriends is called and its
 * reply goes to deletehandler. The waiting dialog opened on send stays up across both steps and is
 * closed by whichever branch ends the flow.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.service.D8Api;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

public class SendRequestActivity extends BaseActivity implements
		View.OnClickListener {
	private Button send;
	private ImageView back;
	private EditText content;

	private String code;
	private String nickname;
	private String avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_request);
		content = (EditText) findViewById(R.id.content);
		
		send = (Button) findViewById(R.id.send);
		back = (ImageView) findViewById(R.id.back);
		send.setOnClickListener(this);
		back.setOnClickListener(this);

		code = getIntent().getStringExtra("code");
		nickname = getIntent().getStringExtra("nickname");
		avatar = getIntent().getStringExtra("avatar");
		// Default request text starts with the current user's nickname; getLoginUser() must not
		// return null here.
		content.setText("我是"+D8Application.getInstance().getLoginUser().getNickname());
		
	}

	/**
	 * Runs the chat-service request on a new thread and posts every outcome back with
	 * runOnUiThread, because the dialog, toasts and finish must run on the UI thread.
	 */
	public void addContact() {
		new Thread(new Runnable() {
			public void run() {
				try {
					//可以添加备注信息
					EMContactManager.getInstance().addContact(code, content.getText().toString()+"");//需异步处理
					SendRequestActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							hideWaiting();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
							// RESULT_OK tells the opening screen that the request went out.
							SendRequestActivity.this.setResult(RESULT_OK);
							finish();
						}
					});

				} catch (final Exception e) {
					// On failure the waiting dialog closes; only if code is not already a contact,
					// the server-side request is undone with deleteFriends and the error is shown.
					SendRequestActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							hideWaiting();
							try {
								// getContactUserNames can throw EaseMobException; it is caught
								// below and only printed, so in that case neither deleteFriends
								// nor the failure toast happens.
								if (!EMContactManager.getInstance().getContactUserNames().contains(code)) {
									D8Api.deleteFriends(code, deletehandler);
									String s2 = getResources().getString(R.string.Request_add_buddy_failure);
									Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}
					});
					
				}
			}
		}).start();
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			 // The dialog stays open until the handler or addContact closes it.
			 showWaiting(); 
	    	 D8Api.applyFriends(code, handler);
			break;

		default:
			break;
		}

	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.http_ok:
				// http_ok does not hide the dialog here; addContact's UI-thread callbacks do that.
				addContact();
				break;
			
			case R.id.http_timeout:
				hideWaiting();
				Toast.makeText(SendRequestActivity.this, "申请失败",
						Toast.LENGTH_SHORT).show();
				break;
				
			case R.id.http_ok_error:
				hideWaiting();
				// A failure toast appears only when msg.obj equals this exact string. Any other
				// error value just closes the dialog.
				if("895923".equals((String) msg.obj)){
					Toast.makeText(SendRequestActivity.this, "申请失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(SendRequestActivity.this, "申请失败",
						Toast.LENGTH_SHORT).show();
				break;

			}

			super.handleMessage(msg);
		};

	};
	
    /**
     * Receives the reply from deleteFriends. An http_ok carrying true closes the screen; false, a
     * timeout or an exception shows a delete-failed toast. An error reply shows that toast only
     * for the same exact string value.
     */
    Handler deletehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				Boolean reuslts = (Boolean) msg.obj;
				
				if(reuslts){
					finish();
				}else{
					Toast.makeText(SendRequestActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.http_timeout:
				Toast.makeText(SendRequestActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
				
			case R.id.http_ok_error:
				if("895923".equals((String) msg.obj)){
					Toast.makeText(SendRequestActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.http_exception:
				Toast.makeText(SendRequestActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;

			}

			super.handleMessage(msg);
		};

	};

}
