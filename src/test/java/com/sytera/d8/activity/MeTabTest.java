package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.sytera.d8.AppTest;
import com.sytera.d8.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab (我的): my center and its entries, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {

	@Test
	public void centerShowsMeAndOpensEachEntry() throws Exception {
		register("13600010002", "secret1");
		String other = backend.userByPhone("13600010002").getString("code");
		UserEntity me = signIn("13600010001");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_me);
		assertEquals(me.getNickname(), ((TextView) main.findViewById(R.id.username)).getText().toString());
		assertEquals("ID:" + me.getCode(), ((TextView) main.findViewById(R.id.d8num)).getText().toString());
		ChatServer.invite(other, me.getCode(), "加个好友");
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_main);
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_me);
		waitFor(() -> main.findViewById(R.id.unread).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) main.findViewById(R.id.unread)).getText().toString());
		Object[][] entries = { { R.id.myinformation, MyInformationActivity.class }, { R.id.helper, MyHelperActivity.class },
				{ R.id.friendslist, ContactlistActivity.class }, { R.id.mycup, MyDiviceActivity.class },
				{ R.id.mydata, MyDataActivity.class }, { R.id.collect, ShoucangActivity.class },
				{ R.id.setting, SetActivity.class } };
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
