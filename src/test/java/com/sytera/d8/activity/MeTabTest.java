/*
 * Drives the Me tab from the start. Two accounts are registered through D8Api, using captchas read
 * from the test backend. The second-listed phone then logs in on the login screen. The Me tab is
 * checked for the user's name and id, for an unread badge raised by a friend invitation from the
 * other account, and for the screen that each entry starts.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.sytera.d8.AppTest;
import com.sytera.d8.common.Constant;
import com.sytera.d8.service.D8Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab (我的): my center and its entries, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {

	@Test
	public void centerShowsMeAndOpensEachEntry() throws Exception {
		// Two accounts registered from one login screen (each stored as the register screen leaves it), then the second logs in
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Each D8Api call is followed by replies.next() before the next call, so register runs
		// only after getCode has produced the captcha it reads.
		Replies replies = new Replies();
		for (String phone : new String[] { "13600010002", "13600010001" }) {
			D8Api.getCode(phone, Constant.YZREGISTER, replies);
			replies.next();
			// The captcha comes from the backend's captchas map, where a user would read it from
			// the text message; empty strings fill the remaining arguments.
			D8Api.register(phone, "secret1", backend.captchas.get(phone), "", "", "", "", replies);
			replies.next();
		}
		((EditText) login.findViewById(R.id.phone)).setText("13600010001");
		((EditText) login.findViewById(R.id.pass)).setText("secret1");
		// The login screen finishes on success, and waiting for that keeps MainActivity from being
		// set up before the user is stored.
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.isFinishing());
		// The backend assigns account codes, so both are looked up by phone rather than written
		// out.
		String other = backend.userByPhone("13600010002").getString("code");
		String me = backend.userByPhone("13600010001").getString("code");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_me);
		// Name and number are both built from the same code, with "D8_" and "ID:" in front.
		assertEquals("D8_" + me, ((TextView) main.findViewById(R.id.username)).getText().toString());
		assertEquals("ID:" + me, ((TextView) main.findViewById(R.id.d8num)).getText().toString());
		// An invitation from the other account. Switching to the main tab and back makes the Me
		// tab refresh, and only then can the badge show the count of 1.
		ChatServer.invite(other, me, "加个好友");
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_main);
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_me);
		// The badge appears asynchronously, so its visibility is polled before its text is read.
		waitFor(() -> main.findViewById(R.id.unread).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) main.findViewById(R.id.unread)).getText().toString());
		// Each row pairs an entry's view id with the activity class its click must start.
		Object[][] entries = { { R.id.myinformation, MyInformationActivity.class }, { R.id.helper, MyHelperActivity.class },
				{ R.id.friendslist, ContactlistActivity.class }, { R.id.mycup, MyDiviceActivity.class },
				{ R.id.mydata, MyDataActivity.class }, { R.id.collect, ShoucangActivity.class },
				{ R.id.sign, ChangeSignActivity.class }, { R.id.setting, SetActivity.class } };
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only the activity its
			// own click started.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
