/*
 * Edits the remark name shown for one friend, who is identified by the "code" extra; the field is
 * prefilled from the "nickname" extra. A changed remark of up to 15 characters goes to
 * D8Api.setFriendRemarks. When the server reports true, the handler writes the remark into the
 * local friend record through MyFriendsService and returns it to the caller as the "remark" extra.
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
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.MyFriendsService;

/**
 * 朋友备注名称
 * 
 */
public class FriendsRemarkActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private EditText remark;
	private Button save;
	private String nickname, code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_remark);
		back = (ImageView) findViewById(R.id.back);
		remark = (EditText) findViewById(R.id.remark);
		save = (Button) findViewById(R.id.save);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		code = getIntent().getStringExtra("code");
		nickname = getIntent().getStringExtra("nickname");
		// The prefilled nickname is also the baseline that the save check compares against, so
		// saving without edits never calls the server.
		remark.setText(nickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// The server is called only when the text differs from nickname and is at most 15
			// characters long (empty clears the remark). Length is counted untrimmed.
			if (!remark.getText().toString().equals(nickname) && remark.getText().toString().length() <= 15) {
				D8Api.setFriendRemarks(code, remark.getText().toString(), handler);
			} else {
				// 改名后是空的
				if (remark.getText().toString().length() == 0) {
					Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("remark", remark.getText().toString());
					// 好友
					MyFriendsEntity friend = MyFriendsService.getFriend(code);
					friend.setnotename(remark.getText().toString());
					MyFriendsService.saveUser(friend);
					setResult(RESULT_OK, intent);
					finish();
				} else if (remark.getText().toString().length() > 0 && remark.getText().toString().length() > 15) {
					Toast.makeText(this, "请设置1~15个字符", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(FriendsRemarkActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// For http_ok, msg.obj is cast to Boolean. False means the server declined the
				// change and is handled like a failure.
				if ((Boolean) msg.obj) {
					Toast.makeText(FriendsRemarkActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("remark", remark.getText().toString());
					// Updates the local record the same way as the empty-remark path above, so
					// screens that read from MyFriendsService see the new name.
					MyFriendsEntity friend = MyFriendsService.getFriend(code);
					friend.setnotename(remark.getText().toString());
					MyFriendsService.saveUser(friend);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(FriendsRemarkActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_timeout:
				hideWaiting();
				Toast.makeText(FriendsRemarkActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(FriendsRemarkActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};
}
