/*
 * Drives the app's friend and follow screens under Robolectric against the inherited `backend`
 * fixture and the chat server, checking both what each screen shows and what each server then
 * records. Helpers create users, make them friends on both sides, open activities with intents,
 * and read or tap views, list rows, popup menus and dialogs. Tests chain screens by opening the
 * intent an activity just started, and feed answers back with receiveResult. Users are keyed by
 * the code the backend assigns to each phone. The signed-in user changes only through signIn,
 * logIn and forgetUser, so the order of those calls decides whose side a step acts on.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.AddContactActivity;
import com.easemob.chatuidemo.activity.BlacklistActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytera.d8.AppTest;
import com.sytera.d8.bean.SearchBean;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.MyFriendsService;
import com.sytera.d8.service.UserService;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends and follows: search and add, phone contacts, requests, a friend's menu, follow requests, contacts, cards. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {

	/**
	 * Looks up the backend record for the phone and reads its "code" field; tests use this code,
	 * not the phone, as the user id in intents and chat calls, and in expected labels such as
	 * "D8_" + code.
	 */
	private String code(String phone) throws Exception {
		return backend.userByPhone(phone).getString("code");
	}

	/** Registers both users and makes them friends on the backend and in the chat; returns the friend's code. */
	private String befriend(String friendPhone, String myPhone) throws Exception {
		// Both users must be registered before code() can find them; they share a password, and
		// callers log in afterwards as whichever side they need.
		register(friendPhone, "secret1");
		register(myPhone, "secret1");
		String friend = code(friendPhone), me = code(myPhone);
		// The friendship is stored in two places the app reads separately: the backend's friend
		// list and the chat server's contacts, which need an invitation answered with true.
		backend.befriend(me, friend);
		ChatServer.invite(friend, me, "");
		ChatServer.answer(me, friend, true);
		return friend;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume, so the views exist before the test reads or
		// clicks them; the intent's extras (e.g. "usercode") are what the screen reads.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The profile of the user, once its details are shown. */
	private static MyFriendInfo2Activity profile(Intent intent) throws Exception {
		MyFriendInfo2Activity info = open(MyFriendInfo2Activity.class, intent);
		// Waits until the name view holds text, which is the test's sign that the profile details
		// have arrived; callers rely on this before using the menu.
		waitFor(() -> text(info, R.id.name).length() > 0);
		return info;
	}

	private static MyFriendInfo2Activity profile(String usercode) throws Exception {
		// Opens a profile by user code alone, without extras such as the chat-origin flag used in
		// the blocking test.
		return profile(new Intent().putExtra("usercode", usercode));
	}

	/** Picks the item from the profile's menu. */
	private static void menu(MyFriendInfo2Activity info, int item) {
		// Clicking the others button shows a popup; the item is then found in the latest popup
		// window the application recorded, so this must run straight after the click, before any
		// other popup opens.
		info.findViewById(R.id.others).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		// Reads a row view built by an adapter's getView, which is not attached to any window, so
		// list items can be checked without scrolling.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts of the list's rows. */
	private static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		// The adapter is checked on every pass, so a list with no adapter yet yields an empty
		// result instead of failing; each row is String.valueOf its item, which gives texts such
		// as "D8_<code>: <message>".
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		return rows;
	}

	private static void tapRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Builds the row view with getView and passes the position as both position and id to
		// performItemClick, which fires the list's item click listener as a user tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void toast(String text) throws Exception {
		// Compares only the latest toast, so an earlier toast with the same text already satisfies
		// it; the follow test resets toasts before asking a second time for this reason.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int pages() {
		// Reads the pager adapter from a static field on MainFragment; in these tests it counts 2
		// with one followed friend and 1 with none.
		return MainFragment.pagerAdapter.getCount();
	}

	/** Searches on the add-contact screen for the user with this phone; returns the label of the found row. */
	private String search(AddContactActivity add, String phone) throws Exception {
		((EditText) add.findViewById(R.id.keyword)).setText(phone);
		// The search runs asynchronously, so the list fills later.
		add.findViewById(R.id.search).performClick();
		String code = code(phone);
		ListView list = (ListView) add.findViewById(R.id.list);
		// Requires exactly one row whose SearchBean carries the searched code, so a leftover row
		// from the previous search, holding another code, does not count.
		waitFor(() -> list.getAdapter().getCount() == 1 && ((SearchBean) list.getAdapter().getItem(0)).getCode().equals(code));
		// The indicator view of the rendered row holds the label that tells self, friend and
		// stranger apart.
		return text(list.getAdapter().getView(0, null, list), R.id.indicator);
	}

	@Test
	public void searchLabelsMeFriendsAndStrangers() throws Exception {
		// The logged-in user (...02) is a friend of ...01, and ...03 is registered but unrelated,
		// giving one phone for each label.
		befriend("13000000001", "13000000002");
		register("13000000003", "secret1");
		logIn("13000000002");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Opens the main menu, picks add friends, and takes the AddContactActivity the main screen
		// started.
		main.findViewById(R.id.others).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.addfriends)
				.performClick();
		AddContactActivity add = next(main, AddContactActivity.class);
		assertEquals("自己", search(add, "13000000002"));
		assertEquals("好友", search(add, "13000000001"));
		assertEquals("陌生人", search(add, "13000000003"));
		// After the last search, row 0 holds the stranger; tapping it must open a profile carrying
		// that user's code.
		tapRow(add, 0);
		assertEquals(code("13000000003"), shadowOf(add).getNextStartedActivity().getStringExtra("usercode"));
	}

	@Test
	public void requestFromAProfileReachesTheChatSide() throws Exception {
		register("13000000011", "secret1");
		// signIn returns the signed-in user, whose code appears in the default request text.
		String me = signIn("13000000012").getCode(), other = code("13000000011");
		MyFriendInfo2Activity info = profile(other);
		info.findViewById(R.id.addfriend).performClick();
		// The profile starts the request screen for a result; the test opens SendRequestActivity
		// with that same intent and later returns RESULT_OK to the profile.
		IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
		SendRequestActivity send = open(SendRequestActivity.class, request.intent);
		// The request text is prefilled with a fixed greeting followed by D8_ and the sender's
		// code.
		assertEquals("我是D8_" + me, text(send, R.id.content));
		send.findViewById(R.id.send).performClick();
		waitFor(() -> send.isFinishing());
		assertEquals(send.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());
		// Invitations are stored per receiver as a map from sender code to message.
		assertEquals("我是D8_" + me, ChatServer.invitations(other).get(me));
		// Delivering RESULT_OK back to the profile is what makes it finish.
		shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue(info.isFinishing());
	}

	@Test
	public void requestIsTakenBackWhenTheChatRefusesIt() throws Exception {
		register("13000000013", "secret1");
		String me = signIn("13000000014").getCode(), other = code("13000000013");
		// The receiver blacklists the sender on the chat side, so the chat invitation is refused.
		ChatServer.blacklist(other).add(me);
		SendRequestActivity send = open(SendRequestActivity.class, new Intent().putExtra("code", other));
		send.findViewById(R.id.send).performClick();
		// the backend's request is removed (its answer closes the screen)
		waitFor(() -> send.isFinishing());
		// startsWith lets the toast add detail after the failure string.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(send.getString(R.string.Request_add_buddy_failure)));
		assertTrue(ChatServer.invitations(other).isEmpty());
	}

	/** The device's contacts: rows of (name, number) that the contacts provider answers. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so the test can fill the rows before Robolectric creates the provider; because
		 * it is shared across tests, the test clears it first.
		 */
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses the caller's projection, and each row supplies four values (name,
			// number, 0, 0), so the query must ask for exactly four columns, since
			// MatrixCursor.addRow throws if the counts differ; selection, args and order are
			// ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows)
				cursor.addRow(new Object[] { row[0], row[1], 0, 0 });
			return cursor;
		}

		/**
		 * Only query returns data; these methods return null or 0 and change nothing.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private PhoneConnectFriendsActivity phoneContacts() {
		// Opens the add-contact screen on its own, taps the phone contacts entry, and returns the
		// PhoneConnectFriendsActivity it started.
		AddContactActivity add = Robolectric.setupActivity(AddContactActivity.class);
		add.findViewById(R.id.phonecontacts).performClick();
		return next(add, PhoneConnectFriendsActivity.class);
	}

	@Test
	public void phoneContactsAddTheRegisteredAndInviteTheOthers() throws Exception {
		register("13000000021", "secret1");
		String other = code("13000000021");
		signIn("13000000022");
		// The rows are cleared first because they are static. The first contact's number has a
		// country code and spaces but still belongs to 13000000021; the second number belongs to
		// no user.
		Contacts.rows.clear();
		Contacts.rows.add(new String[] { "老张", "+86 130 0000 0021" });
		Contacts.rows.add(new String[] { "老李", "13000000029" });
		// Registering under the contacts authority routes the screen's contact queries to
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		PhoneConnectFriendsActivity phone = phoneContacts();
		ListView list = (ListView) phone.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Running the main looper's pending tasks lets the adapter finish binding before the rows
		// are counted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		View registered = list.getAdapter().getView(0, null, list);
		assertEquals("老张", text(registered, R.id.name));
		// A registered contact shows the app label with the user's nickname, which is D8_ plus the
		// code.
		assertEquals("D8:D8_" + other, text(registered, R.id.nickname));
		registered.findViewById(R.id.state).performClick();
		// The clicked view's own state text changes, so that rendered row is polled rather than a
		// new one.
		waitFor(() -> "等待验证".equals(text(registered, R.id.state)));
		// The invitation is keyed by the signed-in user's code.
		assertTrue(ChatServer.invitations(other).containsKey(UserService.getUser().getCode()));

		View unregistered = list.getAdapter().getView(1, null, list);
		assertEquals("13000000029", text(unregistered, R.id.nickname));
		unregistered.findViewById(R.id.state).performClick();
		// Each tap on an unregistered row's state opens a share dialog. msn starts an SMS to the
		// number with the invite text in sms_body, qq ends with a cancel toast, and wx closes the
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.msn).performClick();
		Intent sms = shadowOf(phone).getNextStartedActivity();
		assertEquals("smsto:13000000029", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("邀请你一起使用"));
		unregistered.findViewById(R.id.state).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		toast("分享取消");
		unregistered.findViewById(R.id.state).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wx).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void phoneContactsNeedThePermission() throws Exception {
		signIn("13000000023");
		// Edits the package's requested permissions in place; nulling READ_CONTACTS makes opening
		// phone contacts end in a refusal toast.
		android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		for (int i = 0; i < info.requestedPermissions.length; i++)
			if (info.requestedPermissions[i].equals("android.permission.READ_CONTACTS"))
				info.requestedPermissions[i] = null;// not granted on this device
		phoneContacts();
		assertEquals("您已禁止访问讯录的权限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestsAreAcceptedOrRefused() throws Exception {
		register("13000000031", "secret1");
		register("13000000032", "secret1");
		register("13000000033", "secret1");
		String a = code("13000000031"), b = code("13000000032"), me = code("13000000033");
		// Each request is made on both sides: askFriend on the backend and an invite with a
		// message on the chat server. The list row then reads D8_<code>: <message>.
		backend.askFriend(a, me);
		ChatServer.invite(a, me, "我是A");
		backend.askFriend(b, me);
		ChatServer.invite(b, me, "我是B");
		logIn("13000000033");
		ContactlistActivity contacts = Robolectric.setupActivity(ContactlistActivity.class);
		waitFor(() -> rows(contacts).contains("D8_" + a + ": 我是A") && rows(contacts).contains("D8_" + b + ": 我是B"));

		// Rows are found by their text, not by position, because the order of the two requests is
		// not asserted.
		tapRow(contacts, rows(contacts).indexOf("D8_" + a + ": 我是A"));
		Intent fromA = shadowOf(contacts).getNextStartedActivity();
		BecomeFriendsActivity accept = open(BecomeFriendsActivity.class, fromA);
		assertEquals("我是A", text(accept, R.id.msg));
		accept.findViewById(R.id.agree).performClick();
		waitFor(() -> "已同意".equals(text(accept, R.id.status)));
		assertTrue(ChatServer.contacts(me).contains(a));
		// Agreeing leaves the stored friend with status 1 and puts the friend in the application's
		// contact list.
		assertEquals(1, MyFriendsService.getFriend(a).getstatus().intValue());
		assertTrue(D8Application.getInstance().getContactList().containsKey(a));

		tapRow(contacts, rows(contacts).indexOf("D8_" + b + ": 我是B"));
		BecomeFriendsActivity refuse = open(BecomeFriendsActivity.class, shadowOf(contacts).getNextStartedActivity());
		refuse.findViewById(R.id.refuse).performClick();
		waitFor(() -> "已拒绝".equals(text(refuse, R.id.status)));
		assertFalse(ChatServer.contacts(me).contains(b));

		// an answered request can't be answered again
		open(BecomeFriendsActivity.class, fromA).findViewById(R.id.agree).performClick();
		// Opening the first intent again replays an already answered request, so agreeing must
		// fail with a toast.
		toast("同意好友失败");
		ContactlistActivity again = Robolectric.setupActivity(ContactlistActivity.class);
		// A freshly built list shows the answered request with its new status text and the friend
		// as a separate D8_<code> row.
		waitFor(() -> rows(again).contains("D8_" + a + ": 已同意") && rows(again).contains("D8_" + a));
	}

	@Test
	public void acceptingAGroupApplicationMakesNoFriend() throws Exception {
		register("13900300001", "secret1");
		String applicant = code("13900300001"), me = signIn("13900300002").getCode();
		MyFriendsService.deleMyFriends();
		ChatServer.applyToGroup(applicant, me, "group-" + me);
		// Built by hand with a group id and BEAPPLYED status, this message is a group application,
		// not a friend request. Accepting it adds the applicant to the group's members and creates
		// no friend record.
		InviteMessage application = new InviteMessage();
		application.setFrom(applicant);
		application.setGroupId("group-" + me);
		application.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		BecomeFriendsActivity accept = open(BecomeFriendsActivity.class, new Intent().putExtra("InviteMessage", application));
		accept.findViewById(R.id.agree).performClick();
		waitFor(() -> "已同意".equals(text(accept, R.id.status)));
		assertTrue(ChatServer.members("group-" + me).contains(applicant));
		assertEquals(null, MyFriendsService.getFriend(applicant));
	}

	@Test
	public void remarkIsOneToFifteenCharactersAndEmptyClearsIt() throws Exception {
		String friend = befriend("13000000041", "13000000042");
		logIn("13000000042");
		MyFriendInfo2Activity info = profile(friend);
		menu(info, R.id.remark);
		IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
		FriendsRemarkActivity remark = open(FriendsRemarkActivity.class, edit.intent);
		assertEquals("D8_" + friend, text(remark, R.id.remark));
		((EditText) remark.findViewById(R.id.remark)).setText("一二三四五六七八九十一二三四五六");
		remark.findViewById(R.id.save).performClick();
		assertEquals("请设置1~15个字符", ShadowToast.getTextOfLatestToast());
		((EditText) remark.findViewById(R.id.remark)).setText("老王");
		remark.findViewById(R.id.save).performClick();
		waitFor(() -> remark.isFinishing());
		// The remark screen's result intent goes back to the profile. The profile then shows the
		// remark as the name and the nickname in the remark line.
		shadowOf(info).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
		assertEquals("老王", text(info, R.id.name));
		assertEquals("昵称:D8_" + friend, text(info, R.id.remarkname));
		Replies replies = new Replies();
		// The friend list is requested through the API; the next reply's obj is the list, and its
		// first entry carries the remark as notename.
		D8Api.getFriendList(replies);
		assertEquals("老王", ((List<MyFriendsEntity>) replies.next().obj).get(0).getnotename());

		// Reopening with the same intent and saving empty text is accepted, unlike 16 characters,
		// and clears the remark.
		FriendsRemarkActivity clear = open(FriendsRemarkActivity.class, edit.intent);
		((EditText) clear.findViewById(R.id.remark)).setText("");
		clear.findViewById(R.id.save).performClick();
		waitFor(() -> clear.isFinishing());
		// The contact list is opened and its friend row awaited before the stored friend is read;
		// its notename is then empty.
		ContactlistActivity contacts = Robolectric.setupActivity(ContactlistActivity.class);
		waitFor(() -> rows(contacts).contains("D8_" + friend));
		assertEquals("", MyFriendsService.getFriend(friend).getnotename());
	}

	@Test
	public void deletingAFriendEndsTheFollowToo() throws Exception {
		String friend = befriend("13000000051", "13000000052");
		// Following the friend on the backend gives the main screen a second page.
		backend.follow(code("13000000052"), friend);
		logIn("13000000052");
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(2, pages());
		MyFriendInfo2Activity info = profile(friend);
		menu(info, R.id.delete);
		// Deleting asks for confirmation, and the dialog's ok button carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Deleting a friend also removes the follow page, so pages drop from 2 to 1.
		waitFor(() -> info.isFinishing() && pages() == 1);
		assertTrue(ShadowToast.showedToast("已删除"));
		assertFalse(ChatServer.contacts(UserService.getUser().getCode()).contains(friend));
		assertFalse(UserService.getConcernCodes().contains(friend));
		Replies replies = new Replies();
		D8Api.getFriendList(replies);
		// The backend's friend list is empty afterward.
		assertTrue(((List<?>) replies.next().obj).isEmpty());
	}

	@Test
	public void followSendsARequestInTheChatAtMostFive() throws Exception {
		String friend = befriend("13000000061", "13000000062");
		String me = logIn("13000000062").getCode();
		MyFriendInfo2Activity info = profile(friend);
		menu(info, R.id.concern);
		toast("已发送了关注请求");
		// The request is a chat message from me, read from the friend's side of the conversation
		// (the first argument is the owner); its body and its stag attribute "concern" mark it as
		// a follow request.
		List<EMMessage> sent = ChatServer.conversation(friend, me).getAllMessages();
		assertEquals("申请关注", sent.get(0).getBody().getMessage());
		assertEquals("concern", sent.get(0).getStringAttribute("stag", null));
		// asked before: the same answer, no second message
		ShadowToast.reset();
		menu(info, R.id.concern);
		toast("已发送了关注请求");
		assertEquals(1, ChatServer.conversation(friend, me).getAllMessages().size());

		// Following 90001 through 90005 locally reaches the cap of five, so the next request is
		// refused with a toast and not sent.
		for (int i = 1; i <= 5; i++)
			UserService.addConcern("9000" + i);
		menu(info, R.id.concern);
		assertEquals("最多只能关注5个好友", ShadowToast.getTextOfLatestToast());
	}

	/** The friend, in the app, asks through my profile's menu to follow me; then I sign in and open the chat with the friend. */
	private ChatActivity followRequest(String friendPhone, String myPhone) throws Exception {
		// The order is reversed on purpose: myPhone is registered first, as the friend side; the
		// two are friends either way.
		befriend(myPhone, friendPhone);
		logIn(friendPhone);
		Robolectric.setupActivity(MainActivity.class);
		menu(profile(code(myPhone)), R.id.concern);
		toast("已发送了关注请求");
		// Drops the friend's session so the chat below is opened as me.
		forgetUser();
		logIn(myPhone);
		// In this chat the friend's follow request is the last row.
		return open(ChatActivity.class, new Intent().putExtra("userId", code(friendPhone)));
	}

	private static void answer(ChatActivity chat, int button) {
		// The last row is the newest message, here the follow request. The dialog it opens is
		// answered with ok to agree or cancel to refuse.
		tapRow(chat, rows(chat).size() - 1);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void agreeingInTheChatLetsTheFriendFollowMe() throws Exception {
		ChatActivity chat = followRequest("13000000071", "13000000072");
		String friend = code("13000000071"), me = code("13000000072");
		answer(chat, R.id.ok);
		toast("已同意关注");
		// Agreeing leaves my own follows empty; only the friend gains a follow.
		assertTrue(UserService.getConcernCodes().isEmpty());
		List<EMMessage> sent = ChatServer.conversation(me, friend).getAllMessages();
		// My agreement message is kept so it can be delivered again to the friend's app below.
		EMMessage agreed = sent.get(sent.size() - 1);
		// The friend, back in the app that asked: the server lists me, and my answer in the chat adds my page
		forgetUser();
		logIn("13000000071");
		assertTrue(UserService.getConcernCodes().contains(me));
		assertEquals(1, pages());
		// Delivering my agreement through the chat server adds a page in the friend's app, taking
		// pages from 1 to 2, with page 1 holding my code.
		ChatServer.send(me, agreed);
		waitFor(() -> pages() == 2);
		assertEquals(me, MainFragment.pagerAdapter.codes.get(1));
	}

	@Test
	public void refusingInTheChatAddsNoPage() throws Exception {
		ChatActivity chat = followRequest("13000000073", "13000000074");
		answer(chat, R.id.cancel);
		toast("已拒绝关注");
		forgetUser();
		logIn("13000000073");
		assertTrue(UserService.getConcernCodes().isEmpty());
	}

	@Test
	public void unfollowTakesThePageOff() throws Exception {
		String friend = befriend("13000000081", "13000000082");
		backend.follow(code("13000000082"), friend);
		logIn("13000000082");
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(2, pages());
		// Unfollowing from the profile menu removes the page at once; logging in again shows the
		// server no longer lists the friend.
		menu(profile(friend), R.id.noconcern);
		toast("已取消关注");
		assertEquals(1, pages());
		forgetUser();
		logIn("13000000082");
		assertTrue(UserService.getConcernCodes().isEmpty());
	}

	@Test
	public void blockingFromTheChatAndUnblockingOnTheBlacklist() throws Exception {
		String friend = befriend("13000000091", "13000000092");
		String me = logIn("13000000092").getCode();
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", friend));
		// Tapping the head opens the friend's profile for a result, with isfromcharinto set.
		chat.findViewById(R.id.head).performClick();
		IntentForResult head = shadowOf(chat).getNextStartedActivityForResult();
		assertTrue(head.intent.getBooleanExtra("isfromcharinto", false));
		MyFriendInfo2Activity info = profile(head.intent);
		menu(info, R.id.blacklist);
		waitFor(() -> info.isFinishing());
		assertEquals(info.getString(R.string.Move_into_blacklist_success), ShadowToast.getTextOfLatestToast());
		// Passing the profile's result code back makes the chat finish, because the friend is now
		// blocked.
		shadowOf(chat).receiveResult(head.intent, shadowOf(info).getResultCode(), null);
		assertTrue(chat.isFinishing());
		assertTrue(ChatServer.blacklist(me).contains(friend));

		BlacklistActivity blacklist = Robolectric.setupActivity(BlacklistActivity.class);
		// The blacklist holds one row: D8_ and the friend's code.
		assertEquals("[D8_" + friend + "]", rows(blacklist).toString());
		tapRow(blacklist, 0);
		// Confirming in the dialog takes the friend off the list, so the list empties.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> rows(blacklist).isEmpty());
		assertTrue(ChatServer.blacklist(me).isEmpty());
	}

	@Test
	public void blockingAndUnblockingFromTheProfile() throws Exception {
		String friend = befriend("13000000093", "13000000094");
		String me = logIn("13000000094").getCode();
		MyFriendInfo2Activity info = profile(friend);
		menu(info, R.id.blacklist);
		waitFor(() -> ChatServer.blacklist(me).contains(friend));
		// A profile opened after blocking hides the send message button and offers move out of
		// blacklist in its menu.
		MyFriendInfo2Activity blocked = profile(friend);
		assertEquals(View.GONE, blocked.findViewById(R.id.sendmsg).getVisibility());
		menu(blocked, R.id.moveoutblack);
		waitFor(() -> blocked.isFinishing());
		assertEquals("已移除黑名单", ShadowToast.getTextOfLatestToast());
		assertTrue(ChatServer.blacklist(me).isEmpty());
	}

	@Test
	public void clearingTheHistoryEmptiesTheConversation() throws Exception {
		String friend = befriend("13000000101", "13000000102");
		String me = logIn("13000000102").getCode();
		ChatServer.send(friend, me, "你好");
		menu(profile(friend), R.id.deletemsg);
		// Clearing removes only my copy of the conversation; the friend's side still holds the
		// message.
		assertEquals("聊天记录已删除", ShadowToast.getTextOfLatestToast());
		assertTrue(ChatServer.conversation(me, friend).getAllMessages().isEmpty());
		assertEquals(1, ChatServer.conversation(friend, me).getAllMessages().size());
	}

	@Test
	public void scannedUsersCard() throws Exception {
		register("13000000111", "secret1");
		String other = code("13000000111"), me = signIn("13000000112").getCode();
		// The url extra is k=<code>, the same query the QR code link ends with.
		MyFriendScanInfoActivity card = open(MyFriendScanInfoActivity.class,
				new Intent().putExtra("url", "k=" + other).putExtra("usercode", other));
		waitFor(() -> text(card, R.id.name).equals("D8_" + other));
		assertEquals("ID:" + other, text(card, R.id.deviceId));
		card.findViewById(R.id.sendmsg).performClick();
		assertEquals(other, shadowOf(card).getNextStartedActivity().getStringExtra("userId"));

		MyFriendScanInfoActivity mine = open(MyFriendScanInfoActivity.class, new Intent().putExtra("usercode", me));
		assertEquals(View.GONE, mine.findViewById(R.id.sendmsg).getVisibility());
		// No user has this code, so the card closes with a toast.
		MyFriendScanInfoActivity unknown = open(MyFriendScanInfoActivity.class, new Intent().putExtra("usercode", "99999"));
		waitFor(() -> unknown.isFinishing());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedCardWithoutAProvinceShowsTheCountry() throws Exception {
		register("13900300003", "secret1");
		String other = code("13900300003");
		signIn("13900300004");
		MyFriendScanInfoActivity card = open(MyFriendScanInfoActivity.class, new Intent().putExtra("usercode", other));
		waitFor(() -> text(card, R.id.name).equals("D8_" + other));
		// a server that leaves out the province of a user abroad
		card.scanhandler.obtainMessage(R.id.http_ok, "{\"code\":\"" + other + "\",\"nickname\":\"D8_" + other
				+ "\",\"gender\":\"1\",\"cityname\":\"\",\"countryname\":\"日本\"}").sendToTarget();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("日本", text(card, R.id.address));
	}

	@Test
	public void myCardShowsMyQrCode() throws Exception {
		String me = signIn("13000000121").getCode();
		MyTwoCodeActivity card = Robolectric.setupActivity(MyTwoCodeActivity.class);
		assertEquals("D8_" + me, text(card, R.id.username));
		// The user's qrcode is a URL to an image; it is loaded with ImageIO and decoded by ZXing
		// from its ARGB pixels.
		BufferedImage image = ImageIO.read(new URL(UserService.getUser().getQrcode()));
		// getRGB returns one int per pixel, row by row, with the scan width equal to the image
		// width; this is the layout RGBLuminanceSource expects.
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
		assertTrue(link.endsWith("user/scan.htm?k=" + me));
	}

	@Test
	public void contactsShowNewFriendsAndTheirCount() throws Exception {
		String friend = befriend("13000000131", "13000000132");
		register("13000000133", "secret1");
		String stranger = code("13000000133"), me = logIn("13000000132").getCode();
		backend.askFriend(stranger, me);
		ChatServer.invite(stranger, me, "我是C");
		// The chat invitation raises the unread count of the new friends item to 1 before the list
		// opens.
		assertEquals(1, D8Application.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount());
		ContactlistActivity contacts = Robolectric.buildActivity(ContactlistActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactlistActivity.class)).setup().get();
		// Opening the list shows that count in the header, and the count is reset to 0 once it is
		// shown.
		assertEquals("新的朋友 (1)", text(contacts, R.id.newfriends));
		assertEquals(0, D8Application.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount());
		// Requests come before friends: row 0 is the stranger's request and row 1 is the friend.
		waitFor(() -> rows(contacts).equals(java.util.Arrays.asList("D8_" + stranger + ": 我是C", "D8_" + friend)));
		tapRow(contacts, 0);
		Intent request = shadowOf(contacts).getNextStartedActivity();
		// Tapping a request passes the InviteMessage and its text as msginfo; tapping a friend
		// passes usercode.
		assertEquals(stranger, ((InviteMessage) request.getSerializableExtra("InviteMessage")).getFrom());
		assertEquals("我是C", request.getStringExtra("msginfo"));
		tapRow(contacts, 1);
		assertEquals(friend, shadowOf(contacts).getNextStartedActivity().getStringExtra("usercode"));
	}
}
