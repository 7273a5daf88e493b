/*
 * One-to-one text chat with the user passed as userId. While the screen is resumed, it records
 * that user in openUser and listens for incoming messages. A message from that user triggers
 * refresh, which rebuilds the whole list from the conversation. Sending adds the message to the
 * local conversation before the chat manager sends it, so it shows at once. Tapping a row from the
 * other user tagged stag=concern opens an accept/refuse dialog. The choice goes to D8Api, and a
 * successful accept sends a reply tagged concernagree.
 */
package com.easemob.chatuidemo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
import com.sytera.d8.activity.MyFriendInfo2Activity;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.ChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊: 与 userId 的会话, 标题为 nickname; 收到的新消息即时显示; 点对方的关注请求可同意或拒绝; 点头像看对方资料
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMChatManager.MessageListener,
		AdapterView.OnItemClickListener {

	/** 当前打开的会话的用户, 没有打开时为 null */
	public static String openUser;

	/**
	 * Taken from the userId extra. It is also the conversation key and the sender compared in
	 * onMessage and refresh.
	 */
	private String toChatUsername;
	private String nickname;
	private EMConversation conversation;
	private ListView list;
	private EditText text;
	/**
	 * Snapshot taken by refresh. List positions index into it, so onItemClick relies on it
	 * matching the adapter built at the same time.
	 */
	private List<EMMessage> messages;
	private Dialog concernDialog;
	private boolean agreeing;// 正在同意 (否则是拒绝) 关注请求

	/** 同意或拒绝关注请求的结果; 同意后告诉对方, 对方的首页加上我的页面 */
	Handler concernHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			if (msg.what != R.id.http_ok) {
				Toast.makeText(ChatActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(ChatActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			// The reply goes out only when arg1 is 1 and the last choice was accept. agreeing is
			// set in onClick just before the request.
			if (msg.arg1 == 1 && agreeing)
				send("同意关注", "concernagree");
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		// Without a nickname extra, the title uses the friend's note or nickname, or the raw
		// username.
		if (nickname == null)
			nickname = UserUtils.getUserInfo(toChatUsername).getNick();
		((TextView) findViewById(R.id.title)).setText(nickname);
		list = (ListView) findViewById(R.id.list);
		text = (EditText) findViewById(R.id.text);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		findViewById(R.id.head).setOnClickListener(this);
		list.setOnItemClickListener(this);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// openUser is set here and cleared in onPause, so it names this conversation only while
		// the screen is in front. The listener follows the same pairing.
		openUser = toChatUsername;
		EMChatManager.getInstance().addMessageListener(this);
		// Re-reading on resume picks up conversation changes made while the listener was detached.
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
		case R.id.head:
			startActivityForResult(new Intent(this, MyFriendInfo2Activity.class).putExtra("usercode", toChatUsername)
					.putExtra("isfromcharinto", true), 1);
			break;
		case R.id.ok:
		case R.id.cancel:
			concernDialog.dismiss();
			// Both dialog buttons share this path: ok means accept and cancel means refuse. The
			// dialog is closed before the request starts.
			agreeing = v.getId() == R.id.ok;
			showWaiting();
			if (agreeing)
				D8Api.agreeconcern(toChatUsername, concernHandler);
			else
				D8Api.refuseconcern(toChatUsername, concernHandler);
			break;
		case R.id.send:
			// 空消息不发送
			if (text.getText().toString().trim().length() > 0)
				send(text.getText().toString(), null);
			break;
		default:
			break;
		}
	}

	/** 发一条文字; stag 标出关注请求的回复 (否则为 null) */
	private void send(String content, String stag) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		if (stag != null)
			message.setAttribute("stag", stag);
		message.setReceipt(toChatUsername);
		// The message is added locally first, so the refresh at the end of this method already
		// shows it. A failed send only shows a toast and does not remove the message here.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, final String error) {
				// The error callback may run off the UI thread, so the toast is posted with
				// runOnUiThread.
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
		// Clears the input box even for the concern reply, whose text did not come from the box.
		text.setText("");
		refresh();
	}

	@Override
	public void onMessage(EMMessage message) {
		// Messages from other conversations are ignored. refresh replaces the list adapter, so it
		// is posted to the UI thread.
		if (toChatUsername.equals(message.getFrom()))
			runOnUiThread(new Runnable() {
				public void run() {
					refresh();
				}
			});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMMessage message = messages.get(position);
		// Only the other user's messages carrying stag=concern open the dialog. The attribute is
		// read with null as its default.
		if (toChatUsername.equals(message.getFrom()) && "concern".equals(message.getStringAttribute("stag", null))) {
			concernDialog = ChooseDialog.showDialog(this, this, "关注请求", nickname + "申请关注你", "同意", "拒绝");
			concernDialog.show();
		}
	}

	/** 对方资料页删除了好友或拉黑后关闭会话 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. This class starts only one activity for a result, the
		// profile screen.
		if (resultCode == RESULT_OK)
			finish();
	}

	private void refresh() {
		List<CharSequence> items = new ArrayList<CharSequence>();
		messages = conversation.getAllMessages();
		// Each row is prefixed with the nickname or 我, depending on the sender. Emoticon codes in
		// the row are then shown as images.
		for (EMMessage message : messages)
			items.add(SmileUtils.getSmiledText(this, (toChatUsername.equals(message.getFrom()) ? nickname : "我") + ": "
					+ message.getBody().getMessage()));
		list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, items));
		// Scrolls to the last row so the newest message is in view.
		list.setSelection(items.size() - 1);
	}
}
