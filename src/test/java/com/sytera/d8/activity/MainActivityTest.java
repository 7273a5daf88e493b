/*
 * Robolectric tests of the main screen. One test checks that setting up MainActivity publishes it
 * in the static MainActivity.instance and starts on the home tab. The other checks that a chat
 * message raises a notification showing the sender and the text, unless that sender's ChatActivity
 * is open. Both sign in first through the inherited signIn, so the main screen opens for a
 * logged-in user.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.sytera.d8.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	@Test
	public void opensAsTabHostAndPublishesItself() throws Exception {
		signIn("13500000001");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// assertSame, not assertEquals: the static field must hold the exact object Robolectric
		// just built.
		assertSame(main, MainActivity.instance);
		assertEquals(R.id.tab_main, ((RadioGroup) main.findViewById(R.id.tabs)).getCheckedRadioButtonId());
	}

	@Test
	public void notifiesMessagesFromOutsideTheOpenConversation() throws Exception {
		String me = signIn("13500000002").getCode();
		ChatServer.register("40002", "pw");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// No conversation is open yet, so this message must post a notification, read back below
		// under id 0.
		ChatServer.send("40002", me, "在吗");
		Notification notification = shadowOf(manager).getNotification(0);
		// The custom content view is inflated into a throwaway FrameLayout so its TextViews can be
		// read: app_name carries the sender id and notification_content the message.
		View view = notification.contentView.apply(main, new FrameLayout(main));
		assertEquals("40002", ((TextView) view.findViewById(R.id.app_name)).getText().toString());
		assertEquals("在吗", ((TextView) view.findViewById(R.id.notification_content)).getText().toString());
		// Clearing here makes the final size check count only what the second message posts.
		manager.cancelAll();
		// With ChatActivity open on userId 40002, a message from that same contact must post
		// nothing.
		Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "40002")).setup();
		ChatServer.send("40002", me, "喝水");
		assertEquals(0, shadowOf(manager).size());
	}
}
