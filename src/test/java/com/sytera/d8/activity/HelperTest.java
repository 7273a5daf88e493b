/*
 * Robolectric tests drive MyHelperActivity against the test backend from AppTest. Each screen test
 * first calls openHelper, which signs in a distinct phone number, credits 160 points and waits for
 * the asynchronous load. The tests then click rows and follow the started intents into the editor,
 * web and chat screens by hand. Editor results are handed back with receiveResult. Two tests skip
 * the screen: one draws HeplerLevels into a recording Canvas, and one saves the level bands from
 * D8Api and looks them up by level.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.sytera.d8.AppTest;
import com.sytera.d8.common.Constant;
import com.sytera.d8.entity.HelperLevelEntity;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.HelperLevelsService;
import com.sytera.d8.view.HeplerLevels;

import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The helper (我的助手): its level and points, its name and how it calls me, its help pages, a chat with it. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest extends AppTest {

	/**
	 * Screen under test, set by openHelper and set again when the rename test reopens it.
	 */
	private MyHelperActivity helper;
	/**
	 * Code of the signed-in user; the chat test uses it to find the conversation with the helper.
	 */
	private String me;

	/** Signs in, gives my helper 160 points (level 2) and opens it as the Me tab does. */
	private void openHelper(String phone) throws Exception {
		me = signIn(phone).getCode();
		// The reason text given here is what the score-notes page must later show as "饮水达标 +160".
		backend.addPoints(me, 160, "饮水达标");
		helper = Robolectric.setupActivity(MyHelperActivity.class);
		// Points arrive asynchronously, so no view is read before this label is filled.
		waitFor(() -> text(R.id.integral).equals("积分: 160"));
	}

	private String text(int id) {
		return ((TextView) helper.findViewById(id)).getText().toString();
	}

	@Test
	public void showsLevelPointsAndTheLevelBar() throws Exception {
		// Each test signs in its own phone number so backend users never collide.
		openHelper("13200000001");
		assertEquals("当前等级：2级", text(R.id.levels));
		assertEquals(2, ((RatingBar) helper.findViewById(R.id.ratingBar)).getRating(), 0);
		// The bar's xData is filled after a later reply, so the test waits for it and reads it by
		// reflection. The second value, 210, is the minimum of level 3 in
		// levelBandsAreStoredAndLookedUpByLevel.
		waitFor(() -> ReflectionHelpers.<String[]>getField(helper.findViewById(R.id.pro), "xData")[0].equals("150"));
		assertArrayEquals(new String[] { "150", "210" }, ReflectionHelpers.getField(helper.findViewById(R.id.pro), "xData"));
	}

	@Test
	public void levelBarIsFilledAcrossTheLevelsRange() {
		HeplerLevels bar = new HeplerLevels(RuntimeEnvironment.getApplication());
		bar.layout(0, 0, 620, 100);
		// The value 200 lies halfway between 100 and 300, which gives the half fill the assertion
		// below expects.
		bar.setValue(200, 1, 100, 300);
		Rect[] fill = new Rect[1];
		// Only drawRect(Rect, Paint) calls are recorded, and each overwrites the last, so fill
		// ends up holding the last rectangle drawn.
		bar.draw(new Canvas() {
			@Override
			public void drawRect(Rect r, Paint paint) {
				// Copied because the caller still owns r and may change it after the call.
				fill[0] = new Rect(r);
			}
		});
		// halfway along the 600 px between the 10 px margins, less half the 14 px cap
		assertEquals(10 + 300 - 7, fill[0].right);
	}

	/** Opens the editor under the row, refuses it empty, saves the value and hands the result back; returns the label. */
	private String edit(int row, Class<? extends HelperNameActivity> cls, String value) throws Exception {
		helper.findViewById(row).performClick();
		Intent request = shadowOf(helper).getNextStartedActivity();
		assertEquals(cls.getName(), request.getComponent().getClassName());
		// Built from the started intent, so the editor sees the same extras; HelperCalledActivity
		// passes here because cls only has to extend HelperNameActivity.
		HelperNameActivity editor = Robolectric.buildActivity(cls, request).setup().get();
		((EditText) editor.findViewById(R.id.content)).setText(" ");
		editor.findViewById(R.id.save).performClick();
		// A single space counts as empty: nothing is saved and a "请填写…" toast appears.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请填写"));
		((EditText) editor.findViewById(R.id.content)).setText(value);
		editor.findViewById(R.id.save).performClick();
		// The save finishes the editor only after its request returns.
		waitFor(() -> editor.isFinishing());
		// The editor's result is not delivered to the helper screen automatically, so it is passed
		// in by hand.
		shadowOf(helper).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// nicknamer shows its value in nickname; any other row shows it in nickname2.
		return text(row == R.id.nicknamer ? R.id.nickname : R.id.nickname2);
	}

	@Test
	public void renamesItAndChangesHowItCallsMe() throws Exception {
		openHelper("13200000002");
		assertEquals("小D", edit(R.id.nicknamer, HelperNameActivity.class, "小D"));
		assertEquals("主人", edit(R.id.nicknamer2, HelperCalledActivity.class, "主人"));
		// A fresh screen proves both values were stored, not only written into the old labels.
		helper = Robolectric.setupActivity(MyHelperActivity.class);
		waitFor(() -> text(R.id.nickname).equals("小D") && text(R.id.nickname2).equals("主人"));
	}

	/** Clicks the entry and opens the page it starts; returns the page's title, checking it loads url. */
	private String page(int entry, String url) throws Exception {
		helper.findViewById(entry).performClick();
		WebActivity web = next(helper, WebActivity.class);
		// The web view must load exactly the constant URL.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		return ((TextView) web.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void helpPagesOpenWithTheirTitles() throws Exception {
		openHelper("13200000003");
		assertEquals("得分记录", page(R.id.notes, Contants.SCORENOTES));
		// The page is fetched directly to check that it lists the points credited in openHelper.
		assertTrue(new String(new URL(Contants.SCORENOTES).openStream().readAllBytes(), "UTF-8").contains("饮水达标 +160"));
		assertEquals("了解助手等级", page(R.id.levelr, Contants.ABOUTHELPERLEVEL));
		assertEquals("如何提升助手等级", page(R.id.uplevelr, Contants.ABOUTUPHELPERLEVEL));
		// With 160 points and level 3 starting at 210, the page must ask for 210 − 160 = 50 more.
		assertTrue(new String(new URL(Contants.ABOUTUPHELPERLEVEL).openStream().readAllBytes(), "UTF-8").contains("再得 50 积分升到3级"));
	}

	@Test
	public void chatReachesTheHelper() throws Exception {
		openHelper("13200000004");
		helper.findViewById(R.id.charRela).performClick();
		// Opening the chat closes the helper screen.
		assertTrue(helper.isFinishing());
		ChatActivity chat = next(helper, ChatActivity.class);
		((EditText) chat.findViewById(R.id.text)).setText("你好");
		chat.findViewById(R.id.send).performClick();
		waitFor(() -> ChatServer.conversation(Constant.msgname, me).getAllMessages().size() == 1);
		assertEquals("你好", ChatServer.conversation(Constant.msgname, me).getAllMessages().get(0).getBody().getMessage());
	}

	@Test
	public void levelBandsAreStoredAndLookedUpByLevel() throws Exception {
		signIn("13200000005");
		Replies replies = new Replies();
		D8Api.getHelperLevel(replies);
		// The reply message carries the band list in obj; the cast is unchecked.
		List<HelperLevelEntity> levels = (List<HelperLevelEntity>) replies.next().obj;
		assertTrue(HelperLevelsService.saveHelperLevels(levels));
		// Saving the same list a second time must also return true.
		assertTrue(HelperLevelsService.saveHelperLevels(levels));
		HelperLevelEntity band = HelperLevelsService.getHelperLevels(3);
		assertEquals(210, (int) band.getminvalue());
		assertEquals(280, (int) band.getmaxvalue());
		// No band exists for level 9, so the lookup returns null.
		assertNull(HelperLevelsService.getHelperLevels(9));
	}
}
