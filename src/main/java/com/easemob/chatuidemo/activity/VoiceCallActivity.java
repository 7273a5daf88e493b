/*
 * Places an outgoing call to the username extra and mirrors the call state in a label. onCreate
 * starts the call with this activity as the state listener. Any state other than CALLING or
 * ANSWERED finishes the screen, and so does the hangup button. onDestroy calls endCall, so leaving
 * the screen ends the call. The title comes from getTitle, so a subclass with its own activity
 * label shows its own title.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.exceptions.EaseMobException;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.BaseActivity;

/**
 * 语音通话: 呼叫 username, 显示通话状态, 挂断
 */
public class VoiceCallActivity extends BaseActivity implements EMChatManager.CallStateListener {

	private TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_call);
		String username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.title)).setText(getTitle());
		((TextView) findViewById(R.id.name)).setText(UserUtils.getUserInfo(username).getNick());
		state = (TextView) findViewById(R.id.state);
		findViewById(R.id.hangup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			EMChatManager.getInstance().makeCall(username, this);
		} catch (EaseMobException e) {
			// If the call cannot start, the error message is shown and the screen closes.
			// onDestroy still calls endCall.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onCallStateChanged(final EMChatManager.CallState callState) {
		// State changes may arrive on another thread, so the label updates are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				switch (callState) {
				case CALLING:
					state.setText("正在呼叫…");
					break;
				case ANSWERED:
					state.setText("通话中");
					break;
				default:
					state.setText("通话已结束");
					finish();
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		try {
			// Reached after hangup, after an ended state, and after a failed start. A failure here
			// is only printed.
			EMChatManager.getInstance().endCall();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
