/*
 * Robolectric tests of the chat screen and the voice and video call screens against the in-process
 * ChatServer. Each test signs in one account with chatLogin, registers a peer account, drives the
 * screen through its views, then checks the screen's texts and what ChatServer holds for the peer.
 * Each test uses its own pair of account ids.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.easemob.chat.EMMessage;
import com.sytera.d8.AppTest;
import com.sytera.d8.activity.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends AppTest {

	/**
	 * Signs in as me, registers other, then builds the chat screen with other's id and a nickname
	 * in the intent and runs it through setup.
	 */
	private ChatActivity chat(String me, String other) {
		chatLogin(me);
		ChatServer.register(other, "pw");
		return Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", other).putExtra("nickname", "小王")).setup().get();
	}

	private static void send(ChatActivity activity, String text) {
		((EditText) activity.findViewById(R.id.text)).setText(text);
		activity.findViewById(R.id.send).performClick();
	}

	@Test
	public void sendsTextsAndShowsReplies() throws Exception {
		ChatActivity activity = chat("30001", "30002");
		assertEquals("小王", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		send(activity, "你好");
		// A whitespace-only message is sent as well; the count of 1 below requires it to be
		// dropped.
		send(activity, "  ");
		// Read from the receiver's side of the conversation, so it shows what was delivered, not
		// what the sender's screen lists.
		List<EMMessage> received = ChatServer.conversation("30002", "30001").getAllMessages();
		assertEquals(1, received.size());
		assertEquals("30001", received.get(0).getFrom());
		assertEquals("你好", received.get(0).getBody().getMessage());
		ChatServer.send("30002", "30001", "喝水了吗");
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Two rows: the message sent above and the incoming reply, which the adapter renders as
		// nickname, colon and body.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小王: 喝水了吗", list.getAdapter().getItem(1).toString());
	}

	@Test
	public void blacklistedSenderIsRefused() throws Exception {
		ChatActivity activity = chat("30003", "30004");
		// The receiver blacklists the sender before the send, so ChatServer refuses it, the toast
		// reports it, and the receiver's conversation stays empty.
		ChatServer.blacklist("30004").add("30003");
		send(activity, "你好");
		assertEquals("发送失败: 消息被对方拒收", ShadowToast.getTextOfLatestToast());
		assertTrue(ChatServer.conversation("30004", "30003").getAllMessages().isEmpty());
	}

	@Test
	public void voiceCallRingsIsAnsweredAndHangsUp() throws Exception {
		chatLogin("30005");
		ChatServer.register("30006", "pw");
		// isComingCall false opens the screen as the caller of 30006.
		ActivityController<VoiceCallActivity> controller = Robolectric.buildActivity(VoiceCallActivity.class,
				new Intent().putExtra("username", "30006").putExtra("isComingCall", false)).setup();
		VoiceCallActivity activity = controller.get();
		TextView state = (TextView) activity.findViewById(R.id.state);
		assertEquals("30006", ((TextView) activity.findViewById(R.id.name)).getText().toString());
		assertEquals("正在呼叫…", state.getText().toString());
		// ChatServer.call gives the caller of the ringing call to 30006, here the signed-in 30005.
		assertEquals("30005", ChatServer.call("30006"));
		// The callee picking up moves the state text to 通话中.
		ChatServer.pickUp("30006");
		assertEquals("通话中", state.getText().toString());
		activity.findViewById(R.id.hangup).performClick();
		assertTrue(activity.isFinishing());
		// The activity is destroyed after hang-up; afterwards no call to 30006 remains, so call
		// returns null.
		controller.destroy();
		assertNull(ChatServer.call("30006"));
	}

	@Test
	public void videoCallEndsWhenTheCalleeHangsUp() throws Exception {
		chatLogin("30007");
		ChatServer.register("30008", "pw");
		VideoCallActivity activity = Robolectric.buildActivity(VideoCallActivity.class,
				new Intent().putExtra("username", "30008").putExtra("isComingCall", false)).setup().get();
		assertEquals("视频通话", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// Here the callee ends the call: the screen shows 通话已结束, finishes itself, and no call
		// remains for the caller.
		ChatServer.hangUp("30008");
		assertEquals("通话已结束", ((TextView) activity.findViewById(R.id.state)).getText().toString());
		assertTrue(activity.isFinishing());
		assertNull(ChatServer.call("30007"));
	}
}
