/*
 * Robolectric tests of MainActivity's home pager. Page 0 is the signed-in user's dashboard, and
 * the later pages belong to followed friends; they are reached through the static
 * MainFragment.pagerAdapter. Most tests first set up backend data such as weight, drinks sent with
 * D8Api.waterChange, follows and friendships, then open the screen and wait for its asynchronous
 * loads. Time is driven with the main looper. Other tests cover the last-drink clock, weather by
 * location, reminders and messages to friends, avatar recycling in CommentsAdapter, the update
 * offer and QR scanning.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.sytera.d8.AppTest;
import com.sytera.d8.adapter.CommentsAdapter;
import com.sytera.d8.bean.CommentsBean;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.MyFriendsService;
import com.sytera.d8.service.UserService;
import com.sytera.d8.tools.DateTool;
import com.sytera.d8.view.PullToRefreshView;

import java.time.Duration;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab (首页): my dashboard and my followed friends' pages, from the start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTest {

	/**
	 * Set by openMain and drankAndOpened; the page and text helpers only work once it is open.
	 */
	private MainActivity main;

	private MainActivity openMain() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		// The dashboard's drink volume label is filled only after the first load, so an empty
		// label means it is still loading.
		waitFor(() -> !text(0, R.id.drinkvol).isEmpty());
		return main;
	}

	private View page(int index) {
		// getView() stays null until the pager has created that fragment, so page(1) only works
		// after switching to item 1.
		return MainFragment.pagerAdapter.getItem(index).getView();
	}

	private String text(int page, int id) {
		return ((TextView) page(page).findViewById(id)).getText().toString();
	}

	/** The dialog on screen that has a view with this id, or null. */
	static Dialog shown(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog.findViewById(id) != null)
				return dialog;
		return null;
	}

	private void drink(int ml) throws Exception {
		Replies replies = new Replies();
		// The two volumes differ by ml: drink(200) sends 300 and 100. The 45 reappears as the
		// friend's "45℃" in friendsPageRemindsAndTakesMessages.
		D8Api.waterChange("cup-1", 45, 300, 300 - ml, DateTool.getNow(), 10, replies);
		// Waits for the reply, so the drink is recorded before any screen loads.
		replies.next();
	}

	@Test
	public void dashboardShowsTodaysDrinks() throws Exception {
		UserEntity me = signIn("13600000001");
		// Without this weight the target reads 0ml, as emptyDayWithoutWeightAsksForIt shows. With
		// 60 it reads the 1800ml asserted below.
		backend.userByPhone("13600000001").put("weight", 60);
		drink(200);
		drink(300);
		openMain();
		// 200 + 300 ml drunk before the screen opened.
		assertEquals("500ml", text(0, R.id.drinkvol));
		assertEquals("1800ml", text(0, R.id.shoulddrink));
		assertTrue(text(0, R.id.lastDrinkTime).startsWith("距离上次喝水"));
		// This drink happens after the screen has loaded, so only a refresh can show it.
		drink(100);
		((PullToRefreshView) page(0).findViewById(R.id.main_pull_refresh_view)).headerRefreshing();
		// The pull-to-refresh header reloads the page: 500 + 100 = 600ml.
		waitFor(() -> text(0, R.id.drinkvol).equals("600ml"));
		assertTrue(shadowOf((WebView) page(0).findViewById(R.id.web)).getLastLoadedUrl()
				.contains("usercode=" + me.getCode()));
		page(0).findViewById(R.id.point).performClick();
		assertEquals(LogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		page(0).findViewById(R.id.head).performClick();
		assertEquals(MyInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyDayWithoutWeightAsksForIt() throws Exception {
		signIn("13600000002");
		openMain();
		assertEquals("今天还没有喝水", text(0, R.id.lastDrinkTime));
		assertEquals("0ml", text(0, R.id.shoulddrink));
		// With no weight set, the dashboard also asks for one in a toast.
		assertEquals("请设置体重", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void entriesOfOneBucketAddUp() throws Exception {
		JSONArray entries = new JSONArray("[{\"ind\":6,\"vol\":100},{\"ind\":7,\"vol\":50}]");
		// Entries with ind 6 and 7 share key 3 and add up to 100 + 50 = 150. Both pager classes
		// have their own getWaterMap, so both are checked.
		assertEquals(Integer.valueOf(150), ViewpageFragment2.getWaterMap(entries).get(3));
		assertEquals(Integer.valueOf(150), ViewpageFragment.getWaterMap(entries).get(3));
	}

	/** Signs in with 200 ml drunk today and opens the main screen; returns its controller. */
	private ActivityController<MainActivity> drankAndOpened(String phone) throws Exception {
		signIn(phone);
		backend.userByPhone(phone).put("weight", 60);
		drink(200);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The clock label only shows "距离上次喝水…" once the drink has loaded.
		waitFor(() -> text(0, R.id.lastDrinkTime).startsWith("距离上次喝水"));
		drain(); // a later reply of the page's own requests would set the clock back
		return controller;
	}

	/** The label's text after the clock has gone on for 3 s. */
	private static String threeSecondsOn(TextView label) {
		// Moves the main looper's clock 3 s on and runs every task due by then, so a ticking clock
		// would rewrite the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return label.getText().toString();
	}

	@Test
	public void lastDrinkClockStopsWithThePage() throws Exception {
		ActivityController<MainActivity> controller = drankAndOpened("13900270004");
		TextView last = (TextView) page(0).findViewById(R.id.lastDrinkTime);
		String before = last.getText().toString();
		// While the page lives, the label changes within 3 s.
		assertTrue(!threeSecondsOn(last).equals(before));
		// Drained again so no reply left in flight can rewrite the label after destroy and be
		// taken for a tick.
		drain();
		controller.pause().stop().destroy();
		String shown = last.getText().toString();
		// After destroy, 3 more seconds leave the label as it was, so the clock has stopped.
		assertEquals(shown, threeSecondsOn(last));
	}

	/** Shows the own page of the other pager class on a screen of its own. */
	private ActivityController<FragmentActivity> ownPage(String code) {
		// A bare FragmentActivity hosts one ViewpageFragment, so its lifecycle can be driven apart
		// from MainActivity.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, ViewpageFragment.newInstance(true, code)).commit();
		// Runs the commit now, so the fragment's views exist before the caller searches them.
		host.get().getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	@Test
	public void otherOwnPageResumesWhenSignedOut() throws Exception {
		UserEntity me = signIn("13900270005");
		ActivityController<FragmentActivity> host = ownPage(me.getCode());
		UserService.deleUser();
		// Has no assertion: the test passes if resuming with no stored user does not throw.
		host.pause().resume();
	}

	@Test
	public void otherOwnPagesClockStopsWithItAndTheNextPageStartsItsOwn() throws Exception {
		signIn("13900270006");
		backend.userByPhone("13900270006").put("weight", 60);
		drink(200);
		String code = UserService.getUser().getCode();
		// The second round checks that a new page starts its own clock after the first page's
		// clock was stopped.
		for (int round = 0; round < 2; round++) {
			ActivityController<FragmentActivity> host = ownPage(code);
			TextView last = (TextView) host.get().findViewById(R.id.lastDrinkTime);
			waitFor(() -> last.getText().toString().startsWith("距离上次喝水"));
			drain();
			String before = last.getText().toString();
			assertTrue(!threeSecondsOn(last).equals(before));
			drain();
			host.pause().stop().destroy();
			String shown = last.getText().toString();
			assertEquals(shown, threeSecondsOn(last));
		}
	}

	@Test
	public void unfollowingAPageKeepsTheDotsInStep() throws Exception {
		register("13900270007", "secret1");
		register("13900270008", "secret1");
		register("13900270009", "secret1");
		String me = backend.userByPhone("13900270009").getString("code");
		String first = backend.userByPhone("13900270007").getString("code");
		backend.follow(me, first);
		backend.follow(me, backend.userByPhone("13900270008").getString("code"));
		// Signs in as 13900270009, who follows the other two users.
		logIn("13900270009");
		openMain();
		// The follow is dropped from the local store before the pager is told, in this order.
		UserService.deleOneConcern(first);
		MainFragment.instance.cancelConcern(first);
		// Pager and indicator updates are posted, so the looper runs them before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout circle = (LinearLayout) main.findViewById(R.id.circle);
		assertEquals(2, circle.getChildCount());
		// Only the two remaining pages keep a dot, and on item 1 the first is enabled and the
		// second is not.
		assertTrue(circle.getChildAt(0).isEnabled() && !circle.getChildAt(1).isEnabled());
	}

	@Test
	public void weatherForTheCityWhereTheDeviceIs() throws Exception {
		signIn("13600000003");
		backend.setWeather("杭州市", "晴", "21℃", "35", "25℃", "15℃");
		// Granted before the screen opens, since the screen starts its location request while
		// opening.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Address address = new Address(Locale.CHINA);
		address.setLocality("杭州市");
		openMain();
		LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// The geocoder's answer can only be set after openMain has created it.
		shadowOf(main.geocoder).setFromLocation(Collections.singletonList(address));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(30.27);
		location.setLongitude(120.15);
		// The simulated fix is reverse-geocoded to 杭州市, and the weather set above for that city is
		// then shown.
		shadowOf(manager).simulateLocation(location);
		waitFor(() -> text(0, R.id.weather).startsWith("杭州"));
		assertEquals("空气质量：35", text(0, R.id.air));
	}

	/** Registers the friend (who drinks at 45℃) and me, makes us friends and me follow the friend, signs me in and opens the friend's page; returns the friend's code. */
	private String followAFriend(String friendPhone, String myPhone) throws Exception {
		register(friendPhone, "secret1");
		register(myPhone, "secret1");
		String friend = backend.userByPhone(friendPhone).getString("code");
		String me = backend.userByPhone(myPhone).getString("code");
		// The friendship is made both on the chat server and in the backend.
		ChatServer.invite(friend, me, "");
		ChatServer.answer(me, friend, true);
		backend.befriend(me, friend);
		backend.follow(me, friend);
		backend.userByPhone(friendPhone).put("weight", 60);
		logIn(friendPhone);
		drink(200);
		forgetUser();
		logIn(myPhone);
		openMain();
		// Switches pages only once the friend has been stored locally.
		waitFor(() -> MyFriendsService.getFriend(friend) != null);
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		waitFor(() -> !text(1, R.id.drinkvol).isEmpty() && !text(1, R.id.name).isEmpty());
		return friend;
	}

	@Test
	public void friendsPageRemindsAndTakesMessages() throws Exception {
		String friend = followAFriend("13600000004", "13600000005");
		UserEntity me = UserService.getUser();
		// The name label shows "D8_" followed by the friend's code.
		assertEquals("D8_" + friend, text(1, R.id.name));
		assertEquals("45℃", text(1, R.id.watertemp));
		page(1).findViewById(R.id.lastDrinkTime).performClick();
		// The confirmation's OK sends a chat message ending in "该喝水了" to the friend.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("已发送提醒消息", ShadowToast.getTextOfLatestToast());
		assertTrue(ChatServer.conversation(friend, me.getCode()).getAllMessages().get(0).getBody().getMessage().endsWith("该喝水了"));

		page(1).findViewById(R.id.comment).performClick();
		IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		FriendsLeaveMsgActivity leave = Robolectric.buildActivity(FriendsLeaveMsgActivity.class, ask.intent).setup().get();
		leave.findViewById(R.id.save).performClick();
		// Saving with no text is refused with a toast.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((EditText) leave.findViewById(R.id.txt)).setText("记得喝水");
		leave.findViewById(R.id.save).performClick();
		waitFor(() -> leave.isFinishing());
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(leave).getResultIntent());
		// The comment label shows the message, six spaces, "- - " and my nickname.
		assertEquals("记得喝水      - - " + me.getNickname(), text(1, R.id.comment));

		MyCommentsActivity2 mine = Robolectric.setupActivity(MyCommentsActivity2.class);
		// The message just left must show up as the single row on my messages screen.
		waitFor(() -> mine.pagerAdapter.getItem(0).getView() != null
				&& ((ListView) mine.pagerAdapter.getItem(0).getView().findViewById(R.id.listview)).getCount() == 1);
	}

	@Test
	public void aMessageWithoutAnAvatarShowsNoOtherAvatar() throws Exception {
		// The first message has an avatar URL on the backend's picture service; the second has
		// none.
		List<CommentsBean> messages = JsonUtil.toList("[{\"usercode\":\"1\",\"nickname\":\"甲\",\"avatar\":\""
				+ backend.url() + "/pictures?name=cup.png\"},{\"usercode\":\"2\",\"nickname\":\"乙\"}]", CommentsBean.class);
		CommentsAdapter adapter = new CommentsAdapter(RuntimeEnvironment.getApplication(), messages);
		View row = adapter.getView(0, null, null);
		ImageView avatar = (ImageView) row.findViewById(R.id.img);
		Drawable loading = avatar.getDrawable();
		// Waits until the loaded picture replaces the placeholder the row starts with.
		waitFor(() -> avatar.getDrawable() != loading);
		Drawable first = avatar.getDrawable();
		adapter.getView(1, row, null);// the row, recycled for a message without an avatar
		// Reusing the row for the message without an avatar must not leave the first message's
		// picture behind.
		assertTrue(avatar.getDrawable() != first);
	}

	@Test
	public void leavingMyMessagesBeforeTheyArriveIsQuiet() throws Exception {
		signIn("13900300011");
		String comments = Contants.COMMENTS;
		int toasts = ShadowToast.shownToastCount();
		// The socket accepts connections but never answers, so the screen's requests hang until it
		// is gone.
		try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Contants.COMMENTS = "http://127.0.0.1:" + slow.getLocalPort() + "/msg/msgs.json";// answers nothing
			Robolectric.buildActivity(MyCommentsActivity2.class).setup().pause().stop().destroy();
		} finally {
			// Restored in finally, so later tests reach the real backend again.
			Contants.COMMENTS = comments;
		}
		// closed unanswered: the requests fail after the screen is gone
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// No toast may appear for requests that failed after the screen closed.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void friendsProfileOpensChatAndCalls() throws Exception {
		String friend = followAFriend("13600000006", "13600000007");
		page(1).findViewById(R.id.head).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(friend, profile.getStringExtra("usercode"));
		final MyFriendInfo2Activity info = Robolectric.buildActivity(MyFriendInfo2Activity.class, profile).setup().get();
		waitFor(() -> info.findViewById(R.id.sendmsg).getVisibility() == View.VISIBLE);
		// Logged out of chat, so starting the voice call must show the not-connected toast.
		EMChatManager.getInstance().logout(null);
		info.findViewById(R.id.videomsg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.voice).performClick();
		assertEquals(info.getString(R.string.not_connect_to_server), ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.sendmsg).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the friend's code as userId.
		assertEquals(friend, chat.getStringExtra("userId"));
	}

	@Test
	public void newerVersionIsOfferedAndAnInvalidPackageRefused() throws Exception {
		// A latest version of 2 is offered, while sameVersionIsNotOffered shows that 1 is not.
		backend.latestVersion = 2;
		backend.apk = "not a package".getBytes("UTF-8");
		try {
			signIn("13600000008");
			openMain();
			waitFor(() -> shown(R.id.oks) != null);
			shown(R.id.oks).findViewById(R.id.oks).performClick();
			waitFor(() -> "安装包无效".equals(ShadowToast.getTextOfLatestToast()));
			// The bytes were still saved as D8.apk in the app's downloads folder before being
			// refused.
			assertTrue(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "D8.apk").isFile());
		} finally {
			// Reset so the other tests see no update offer.
			backend.latestVersion = 0;
		}
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		backend.latestVersion = 1;
		try {
			signIn("13600000010");
			openMain();
			// There is nothing to wait for when no dialog should appear, so the test sleeps and
			// then runs pending main-thread work.
			Thread.sleep(500);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(null, shown(R.id.oks));
		} finally {
			backend.latestVersion = 0;
		}
	}

	@Test
	public void scannedUserLinkOpensThatProfile() throws Exception {
		signIn("13600000009");
		openMain();
		main.findViewById(R.id.others).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.saoyisao).performClick();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		// Feeds one camera frame holding the QR code straight to the capture screen's preview
		// callback.
		shadowOf(capture.camera).invokePreviewCallback(qrFrame(capture.camera, "http://service.cupmaker.example/user/scan.htm?k=10077"));
		assertTrue(capture.isFinishing());
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(MyFriendInfo2Activity.class.getName(), profile.getComponent().getClassName());
		// The profile opens with the value of the link's k parameter as usercode.
		assertEquals("10077", profile.getStringExtra("usercode"));
	}

	/** A camera preview frame (NV21) that shows a QR code of the text. */
	static byte[] qrFrame(Camera camera, String text) throws Exception {
		// The code is drawn at the preview size, so one matrix cell covers one frame pixel.
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds a full-size luminance plane followed by chroma at half size, so width ×
		// height × 3 / 2 bytes; only the luminance plane is written.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
		return frame;
	}
}
