/*
 * Lets the logged-in user post a message to the user whose code arrives in the "usercode" extra. A
 * save tap with non-empty trimmed text calls D8Api.leaveMsg. On success the handler returns the
 * text to the caller through setResult and closes the screen.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;

/**
 * 朋友留言Activity
 * 
 */
public class FriendsLeaveMsgActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private ListView listview;
	private Button save;
	private EditText txt;
	private String usercode;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_leave_msg);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.myComments);
		save = (Button) findViewById(R.id.save);
		txt = (EditText) findViewById(R.id.txt);
		save.setOnClickListener(this);
		// Read once here, and every later save uses this user's code as the sender, so a login
		// user must exist when the screen opens.
		user = D8Application.getInstance().getLoginUser();
		usercode = getIntent().getStringExtra("usercode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			if (txt.getText().toString().trim().length() > 0)
				D8Api.leaveMsg(user.getCode(), usercode, txt.getText().toString().trim(), leavemsgHander);
			else
				Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();

			break;
		}
	}

	/**
	 * The what values are the R.id.http_* codes posted by D8Api. Only http_ok closes the screen;
	 * every other outcome shows a toast and leaves the typed text in place so the user can retry.
	 */
	Handler leavemsgHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(FriendsLeaveMsgActivity.this, "留言失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				Intent intent = new Intent();
				// The text is read again and trimmed at response time, so it matches what was sent
				// as long as the field was not edited in between.
				intent.putExtra("txt", txt.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				Toast.makeText(FriendsLeaveMsgActivity.this, "留言成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(FriendsLeaveMsgActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(FriendsLeaveMsgActivity.this, "留言失败", Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};
}
