/*
 * Robolectric tests of the settings screens opened from the Me tab, plus the password reset on the
 * login screen. settings() sets up MainActivity before building SetActivity, and open() taps an
 * entry and takes the started screen through next. Tests check outcomes in the test backend, in
 * UserService and the other local stores, in the Easemob chat connection, in posted notifications
 * and in the cup's BLE link. The last test drives YearMonthDayPicker directly, with no screen.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.sytera.d8.AppTest;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.LogService;
import com.sytera.d8.service.MyFriendsService;
import com.sytera.d8.service.ParemService;
import com.sytera.d8.service.UserService;
import com.sytera.d8.view.MyNotification;
import com.sytera.d8.view.ScrollerNumberPicker;
import com.sytera.d8.view.YearMonthDayPicker;

import cup.Cup;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings (设置) as the Me tab opens them, and the forgotten password on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	/** Opens the settings as MyCenterFragment does, from the main screen. */
	private SetActivity settings() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The intent uses the live main screen as its context, so settings open over it as they do
		// from the Me tab; the logout test relies on that main screen's cup connection.
		return Robolectric.buildActivity(SetActivity.class, new Intent(main, SetActivity.class)).setup().get();
	}

	/** Taps the entry with this id and opens the screen it starts, which must be a cls. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		// next takes the activity this tap started and builds it as the given class.
		return next(from, cls);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void toast(String text) throws Exception {
		// Polls because these toasts come back with server replies.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
		register("13900010001", "secret1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.phone, "13900010001");
		login.findViewById(R.id.forget).performClick();
		// Tapping forget with the phone filled requests a code and reveals the findpass panel; the
		// wait covers the request.
		waitFor(() -> login.findViewById(R.id.findpass).getVisibility() == View.VISIBLE);
		String code = backend.captchas.get("13900010001");
		// The wrong code is six digits that differ from the real one: 111111 when the real code is
		// 000000, otherwise 000000.
		type(login, R.id.code, code.equals("000000") ? "111111" : "000000");
		type(login, R.id.newpass, "secret2");
		login.findViewById(R.id.setpass).performClick();
		toast("验证码错误");
		type(login, R.id.code, code);
		login.findViewById(R.id.setpass).performClick();
		toast("密码已重设, 请登录");
		// Login then succeeds without the test typing a password, and the chat client is
		// connected.
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals("13900010001", UserService.getUser().getPhone());
		assertTrue(EMChatManager.getInstance().isConnected());
	}

	@Test
	public void changesThePasswordOfLoginAndChat() throws Exception {
		UserEntity me = signIn("13900010002");
		// Settings, then account safety, then change password: the path a user taps.
		ChangePasswordActivity change = open(open(settings(), R.id.accountsafety, AccountSafeActivity.class),
				R.id.changepass, ChangePasswordActivity.class);
		type(change, R.id.pass, "secret1");
		type(change, R.id.newpass, "secret2");
		type(change, R.id.newpass2, "secret2");
		change.findViewById(R.id.submit).performClick();
		toast("修改成功");
		assertTrue(change.isFinishing());
		// The new password is kept in the userinfo preferences under "pass".
		assertEquals("secret2", change.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("pass", null));
		EMChatManager.getInstance().logout(null);
		// Logging out and back into chat with the new password shows the chat account changed too;
		// the callback throws on any error.
		EMChatManager.getInstance().login(me.getCode(), "secret2", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
				throw new AssertionError(error);
			}

			public void onProgress(int progress, String status) {
			}
		});
		assertEquals("secret2", backend.userByPhone("13900010002").getString("password"));
	}

	@Test
	public void refusesBadPasswordChanges() throws Exception {
		signIn("13900010003");
		ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
		// Each row holds the old password, the new one, the repeat and the expected toast: wrong
		// old password, empty new one, mismatched repeat, and new equal to old.
		String[][] cases = { { "secret9", "secret2", "secret2", "旧密码输入错误" }, { "secret1", "", "", "请输入新密码" },
				{ "secret1", "secret2", "secret3", "两次新密输入不一致" }, { "secret1", "secret1", "secret1", "旧密码和新密码一样" } };
		for (String[] c : cases) {
			type(change, R.id.pass, c[0]);
			type(change, R.id.newpass, c[1]);
			type(change, R.id.newpass2, c[2]);
			change.findViewById(R.id.submit).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused changes reached the backend password.
		assertEquals("secret1", backend.userByPhone("13900010003").getString("password"));
	}

	@Test
	public void accountSafetyShowsTheBoundStatesAndBindsAnEmail() throws Exception {
		register("13900010004", "secret1");
		// a QQ sign-in linked to the account, as LoginActivity does after FastLoginActivity
		Replies replies = new Replies();
		// Logging in with a third-party id linked makes account safety show that binding as bound.
		D8Api.login("13900010004", "secret1", 0, "qq-13900010004", "", replies);
		replies.next();
		UserEntity me = UserService.getUser();
		AccountSafeActivity safe = open(settings(), R.id.accountsafety, AccountSafeActivity.class);
		assertEquals(me.getCode(), text(safe, R.id.id));
		assertEquals("13900010004", text(safe, R.id.phone));
		assertEquals("已绑定", text(safe, R.id.qq));
		assertEquals("未绑定", text(safe, R.id.weixin));
		assertEquals("未绑定", text(safe, R.id.youxiang));
		safe.findViewById(R.id.boundemail).performClick();
		Dialog dialog = HomeTabTest.shown(R.id.dialog_message);
		((EditText) dialog.findViewById(R.id.dialog_message)).setText("me@mail");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("请输入正确的邮箱号", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.dialog_message)).setText("me@mail.example");
		dialog.findViewById(R.id.ok).performClick();
		// Until it is verified, the email is shown and stored locally with a pending marker, while
		// the backend keeps it as pendingmail.
		waitFor(() -> text(safe, R.id.youxiang).equals("me@mail.example   待验证"));
		assertEquals("me@mail.example   待验证", UserService.getUser().getEmail());
		assertEquals("me@mail.example", backend.userByPhone("13900010004").getString("pendingmail"));
	}

	@Test
	public void logoutClearsTheAccountAndReturnsToLogin() throws Exception {
		register("13900010015", "secret1");
		register("13900010005", "secret1");
		// One account follows the other, so the concern list is not empty before logout.
		backend.follow(backend.userByPhone("13900010005").getString("code"), backend.userByPhone("13900010015").getString("code"));
		UserEntity me = logIn("13900010005");
		// A friend saved locally, so the logout can be seen to clear the friends store too.
		MyFriendsEntity friend = new MyFriendsEntity();
		friend.setcode(backend.userByPhone("13900010015").getString("code"));
		MyFriendsService.saveUser(friend);
		assertFalse(UserService.getConcern().isEmpty() || MyFriendsService.getMyFriends().isEmpty());
		Cup cup = new Cup("AA:BB:CC:DD:13:05");
		// Binding a simulated cup on the backend lets the app connect to it, and the wait on
		// mConnected confirms the link before logout.
		backend.bind(me.getCode(), "AA:BB:CC:DD:13:05", "我的杯子");
		SetActivity set = settings();
		waitFor(() -> MainActivity.mConnected);
		MainActivity main = MainActivity.instance;
		set.findViewById(R.id.exit).performClick();
		HomeTabTest.shown(R.id.ok).findViewById(R.id.ok).performClick();
		// Logout is done when the local user is gone and the backend has dropped the session.
		waitFor(() -> UserService.getUser() == null && !backend.userByPhone("13900010005").has("session"));
		assertTrue(BoundCupService.getCups().isEmpty());
		assertTrue(UserService.getConcern().isEmpty());
		assertTrue(MyFriendsService.getMyFriends().isEmpty());
		assertNull(ParemService.getSession());
		assertFalse(EMChatManager.getInstance().isConnected());
		assertFalse(MainActivity.mConnected);
		// Every GATT connection opened to the cup device must be closed.
		for (BluetoothGatt gatt : shadowOf(cup.device).getBluetoothGatts())
			assertTrue(shadowOf(gatt).isClosed());
		assertTrue(main.isFinishing() && set.isFinishing());
		Intent intent = shadowOf(set).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// Login is started with istoLogin set to 1, after both the main screen and the settings
		// have finished.
		assertEquals(1, intent.getIntExtra("istoLogin", 0));
	}

	@Test
	public void quietHoursAreSavedAndSilenceTheCupsAlerts() throws Exception {
		signIn("13900010006");
		NoTroubleStatusActivity quiet = open(settings(), R.id.nodisturb, NoTroubleStatusActivity.class);
		// The hour is read before dragging, so the window starts at the current hour and an alert
		// posted now falls inside it.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		quiet.findViewById(R.id.check).performClick();
		// the window starts this hour: its first hour is quiet too
		drag((ScrollerNumberPicker) quiet.findViewById(R.id.hours), hour);
		// The end is one hour later, wrapping past midnight: hour 23 gives 0.
		drag((ScrollerNumberPicker) quiet.findViewById(R.id.minute), (hour + 1) % 24);
		String window = String.format("%02d:00 - %02d:00", hour, (hour + 1) % 24);
		waitFor(() -> text(quiet, R.id.time).equals(window));
		NotificationManager notifications = (NotificationManager) quiet.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.cancelAll();
		MyNotification.showNotification(quiet, "水杯电量不足，请及时充电");
		// An alert posted inside quiet hours shows nothing.
		assertEquals(0, shadowOf(notifications).size());
		NewMsgSetActivity newmsg = open(settings(), R.id.newmessage, NewMsgSetActivity.class);
		// The new-message settings show the same window in their first row.
		assertEquals("勿扰模式  " + window, item(newmsg, 0));
		// Unchecking the switch ends quiet hours, so the same alert now posts one notification.
		quiet.findViewById(R.id.check).performClick();
		MyNotification.showNotification(quiet, "水杯电量不足，请及时充电");
		assertEquals(1, shadowOf(notifications).size());
	}

	/** Drags the picker up from 00:00 to the item at this index, one item (40dp) a step. */
	private static void drag(ScrollerNumberPicker picker, int index) {
		// Dragging up by index items, at 40dp each converted to pixels by density: index 5 at
		// density 1.5 ends 300 px above the centre.
		float start = picker.getHeight() / 2, end = start - index * 40 * picker.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, start, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, end, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, end, 0));
	}

	private static Object item(Activity activity, int position) {
		// Returns the adapter's row object, which these lists hold as the plain text compared
		// above.
		return ((ListView) activity.findViewById(R.id.list)).getAdapter().getItem(position);
	}

	@Test
	public void otherEntriesOpenTheirScreens() throws Exception {
		signIn("13900010007");
		SetActivity set = settings();
		NewMsgSetActivity newmsg = open(set, R.id.newmessage, NewMsgSetActivity.class);
		assertEquals("新消息提醒", text(newmsg, R.id.title));
		assertEquals("勿扰模式  关闭", item(newmsg, 0));
		TongyongActivity general = open(set, R.id.alluserable, TongyongActivity.class);
		assertEquals("通用", text(general, R.id.title));
		// The general screen's first row carries the app's version name.
		assertEquals("版本  " + D8Application.getInstance().getVersionName(), item(general, 0));
		assertEquals("帮助", text(open(set, R.id.helper, HelpActivity.class), R.id.title));
		assertEquals("日志", text(open(set, R.id.logs, LogActivity.class), R.id.title));
	}

	@Test
	public void theLogFileHoldsTheSavedEntries() throws Exception {
		signIn("13900290002");
		LogService.saveLog("scanLeDevice", "begin");
		File log = LogService.getAllLog(D8Application.getInstance());
		assertTrue(log.isFile());
		// Each entry is written to the file as tag=message=.
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("scanLeDevice=begin="));
	}

	@Test
	public void datePickerKeepsTheDayWithinTheMonth() throws Exception {
		YearMonthDayPicker picker = new YearMonthDayPicker(RuntimeEnvironment.getApplication(), null);
		// Splitting "2024 - 01 - 31" on " - " gives the year, month and day.
		picker.setDate("2024 - 01 - 31".split(" - "));
		assertEquals("2024-01-31", picker.getDaystring());
		picker.setDate(new String[] { "2023", "02", "31" });
		// February 2023 has 28 days, so day 31 is brought down to 28.
		assertEquals("2023-02-28", picker.getDaystring());
		try {
			// With no " - " in the text the split gives one element; setDate throws and the
			// earlier date stays.
			picker.setDate("2024-01-31".split(" - "));
			fail();
		} catch (RuntimeException e) {
			assertEquals("2023-02-28", picker.getDaystring());
		}
	}
}
