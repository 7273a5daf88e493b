package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.utils.UserUtils;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊: 与 userId 的会话, 标题为 nickname; 收到的新消息即时显示
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMChatManager.MessageListener {

	/** 当前打开的会话的用户, 没有打开时为 null */
	public static String openUser;

	private String toChatUsername;
	private String nickname;
	private EMConversation conversation;
	private ListView list;
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		if (nickname == null)
			nickname = UserUtils.getUserInfo(toChatUsername).getNick();
		((TextView) findViewById(R.id.title)).setText(nickname);
		list = (ListView) findViewById(R.id.list);
		text = (EditText) findViewById(R.id.text);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openUser = toChatUsername;
		EMChatManager.getInstance().addMessageListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		openUser = null;
		EMChatManager.getInstance().removeMessageListener(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			// 空消息不发送
			if (text.getText().toString().trim().length() > 0)
				send(text.getText().toString());
			break;
		default:
			break;
		}
	}

	private void send(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败: " + error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		text.setText("");
		refresh();
	}

	@Override
	public void onMessage(EMMessage message) {
		if (toChatUsername.equals(message.getFrom()))
			runOnUiThread(new Runnable() {
				public void run() {
					refresh();
				}
			});
	}

	private void refresh() {
		List<CharSequence> items = new ArrayList<CharSequence>();
		for (EMMessage message : conversation.getAllMessages())
			items.add(SmileUtils.getSmiledText(this, (toChatUsername.equals(message.getFrom()) ? nickname : "我") + ": "
					+ message.getBody().getMessage()));
		list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, items));
		list.setSelection(items.size() - 1);
	}
}
