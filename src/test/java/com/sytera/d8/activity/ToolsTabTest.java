/*
 * Tests the tools tab of MainActivity and the exchange circle opened from it, against the AppTest
 * backend. Posts, comments and uploads are mostly made directly through D8Api with a Replies
 * handler; the screens are then opened and checked against that backend state. openCircle waits
 * until the list's first item matches the newest post fetched from the backend over HTTP. Compose
 * and details screens are built from the intents the circle started, and their results are handed
 * back with receiveResult. The circle's adapter is read through the static
 * JiaoLiuQunActivity.adapter, so the assertions follow whichever circle was opened last.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytera.d8.AppTest;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.bean.JiaoliuEntity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.NoScrollGridView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tools tab (工具): the health tools and the exchange circle (交流圈), from the start. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest extends AppTest {

	/**
	 * Set by openTools and read by openCircle and the tests to find the screens the main activity
	 * started.
	 */
	private MainActivity main;

	private MainActivity openTools() {
		main = Robolectric.setupActivity(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_tools);
		return main;
	}

	/** Opens the circle from the tools tab and waits for its first page. */
	private JiaoLiuQunActivity openCircle() throws Exception {
		// The circle is started from main, so next takes it from main's started intents.
		openTools().findViewById(R.id.jiaoliuquan).performClick();
		JiaoLiuQunActivity circle = next(main, JiaoLiuQunActivity.class);
		// Read before waiting, so the wait compares against the backend at opening time; null
		// means an empty list is expected.
		String newest = newest();
		waitFor(() -> newest == null ? JiaoLiuQunActivity.adapter.getCount() == 0
				: JiaoLiuQunActivity.adapter.getCount() > 0 && JiaoLiuQunActivity.adapter.getItem(0).getContent().equals(newest));
		return circle;
	}

	/** The newest post's text, as the backend holds it; null for none. */
	private String newest() throws Exception {
		// Page 1 with page size 1 returns at most the newest post in data.
		JSONArray posts = new JSONObject(new String(new URL(backend.url() + "/friend_c1/list.json?currentPage=1&pageSize=1")
				.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
		return posts.length() == 0 ? null : posts.getJSONObject(0).getString("content");
	}

	/** The list row of the post with this text, bound by the list's adapter. */
	private View row(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh row is bound for each position rather than read from the list's visible
			// children, so rows that are off screen are found too.
			View row = list.getAdapter().getView(i, null, list);
			if (content.equals(text(row, R.id.tv_content)))
				return row;
		}
		throw new AssertionError("no row " + content);
	}

	/** The post heading the details screen. */
	private static View header(JiaoliuPinglunActivity details) {
		ListView list = (ListView) details.findViewById(R.id.listview);
		// Position 0 of the details list is the post itself; comments start at position 1.
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Posts as the signed-in user through the app's API, with these picture addresses; returns the post. */
	private JiaoliuEntity post(String content, ArrayList<String> images) throws Exception {
		Replies replies = new Replies();
		// The third argument is true only when pictures are given; obj of the reply message holds
		// the created post.
		D8Api.JLQfb(content, 0, !images.isEmpty(), "", images, replies);
		return (JiaoliuEntity) replies.next().obj;
	}

	/** Registers another user who posts this text; then signs me in with myPhone. */
	private JiaoliuEntity postByOther(String otherPhone, String content, String myPhone) throws Exception {
		// After forgetUser, the second signIn makes myPhone the current user for every later API
		// call.
		signIn(otherPhone);
		JiaoliuEntity post = post(content, new ArrayList<String>());
		forgetUser();
		signIn(myPhone);
		return post;
	}

	@Test
	public void healthToolsOpenWithMyCode() throws Exception {
		String me = signIn("13300000001").getCode();
		// The expected lines below assume this weight of 60 on the user's record.
		backend.userByPhone("13300000001").put("weight", 60);
		openTools();
		int[] ids = { R.id.shujuzhongxin, R.id.yinshuishijian, R.id.yundong, R.id.shiwu };
		String[] titles = { "饮水报告", "饮水时间表", "运动消耗", "食物热量消耗" };
		String[] lines = { "建议 1800ml", "07:00 225ml", "慢跑 210千卡", "米饭 116千卡/100克, 需散步33分钟" };
		// For each button i, the web screen must show titles[i], load a URL carrying the user's
		// code, and serve a page naming the user and containing lines[i].
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			WebActivity web = next(main, WebActivity.class);
			assertEquals(titles[i], text(web.getWindow().getDecorView(), R.id.title));
			String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
			assertTrue(url.contains("usercode=" + me));
			// The shadow WebView renders nothing, so the test fetches the loaded URL itself to
			// check the page text.
			String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("D8_" + me + "的" + titles[i]) && page.contains(lines[i]));
		}
	}

	@Test
	public void browsePostsRefreshAndPage() throws Exception {
		signIn("13300000002");
		// One upload gives an address that is used twice for post 16.
		String picture = upload(new String[] { "src/main/res/drawable/default_avatar.png" }).get(0);
		// Sixteen posts are one more than the first page of 15, so the footer refresh must bring
		// post 1 in at index 15.
		for (int i = 1; i <= 16; i++)
			post("第" + i + "条", i == 16 ? new ArrayList<String>(Arrays.asList(picture, picture)) : new ArrayList<String>());
		JiaoLiuQunActivity circle = openCircle();
		ListView list = (ListView) circle.findViewById(R.id.listview);
		assertEquals(15, JiaoLiuQunActivity.adapter.getCount());
		View first = row(list, "第16条");
		assertEquals(2, ((NoScrollGridView) first.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals("刚刚", text(first, R.id.time));
		// The refresh handlers are called directly with a null view in place of a pull gesture.
		circle.onFooterRefresh(null);
		waitFor(() -> JiaoLiuQunActivity.adapter.getCount() > 15);
		assertEquals("第1条", JiaoLiuQunActivity.adapter.getItem(15).getContent());
		post("第17条", new ArrayList<String>());
		// After the header refresh, 17 is at the top and the count is back to 15, so the first
		// page replaces the list rather than adding to it.
		circle.onHeaderRefresh(null);
		waitFor(() -> JiaoLiuQunActivity.adapter.getItem(0).getContent().equals("第17条"));
		assertEquals(15, JiaoLiuQunActivity.adapter.getCount());
	}

	/** Uploads these files as a post's pictures through the app's API; returns their addresses. */
	@SuppressWarnings("unchecked")
	private ArrayList<String> upload(String[] paths) throws Exception {
		ArrayList<com.sytera.d8.tools.FormFile> files = new ArrayList<com.sytera.d8.tools.FormFile>();
		for (String path : paths)
			files.add(new com.sytera.d8.tools.FormFile("a.png", new File(path), "img", ""));
		Replies replies = new Replies();
		D8Api.sendJiaoliuImgFabu(files, replies);
		return (ArrayList<String>) replies.next().obj;
	}

	@Test
	public void postWithTextAndPictures() throws Exception {
		signIn("13300000003");
		JiaoLiuQunActivity circle = openCircle();
		circle.findViewById(R.id.fabu).performClick();
		// The circle starts compose for a result; the test builds that screen from the same
		// intent.
		ShadowActivity.IntentForResult compose = shadowOf(circle).getNextStartedActivityForResult();
		JiaoliuFabuActivity fabu = Robolectric.buildActivity(JiaoliuFabuActivity.class, compose.intent).setup().get();
		byte[] two = Files.readAllBytes(Paths.get("src/main/res/drawable/log.png"));
		// Two pictures are inserted into MediaStore, and their bytes are written at the DATA path
		// it reports, so the picker finds real files. two.png gets log.png's bytes so the second
		// upload can be checked.
		for (String name : new String[] { "one.png", "two.png" }) {
			ContentValues picture = new ContentValues();
			picture.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			picture.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			picture.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
			Uri uri = fabu.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
			try (Cursor file = fabu.getContentResolver().query(uri, null, null, null, null)) {
				file.moveToFirst();
				Path path = Paths.get(file.getString(file.getColumnIndex(MediaStore.Images.Media.DATA)));
				// The reported folder may not exist yet, so it is created before writing.
				Files.createDirectories(path.getParent());
				Files.write(path, name.equals("two.png") ? two : Files.readAllBytes(Paths.get("src/main/res/drawable/default_avatar.png")));
			}
		}
		((EditText) fabu.findViewById(R.id.content)).setText("今天喝了八杯水");
		fabu.findViewById(R.id.addimg).performClick();
		// The first dialog's item 0 picks the source; the next dialog lists the pictures, both are
		// ticked, then confirmed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog pictures = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(pictures).clickOnItem(0);
		shadowOf(pictures).clickOnItem(1);
		pictures.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the confirm before send is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		fabu.findViewById(R.id.send).performClick();
		waitFor(() -> fabu.isFinishing());
		shadowOf(circle).receiveResult(compose.intent, Activity.RESULT_OK, shadowOf(fabu).getResultIntent());

		// After the result, the new post sits at the top of the circle's adapter.
		JiaoliuEntity posted = JiaoLiuQunActivity.adapter.getItem(0);
		assertEquals("今天喝了八杯水", posted.getContent());
		ArrayList<ImageBean> images = posted.getImageBeans();
		assertEquals(2, images.size());
		// The second picture's address must serve exactly log.png's bytes, which shows that order
		// and content survive the upload.
		try (InputStream in = new URL(images.get(1).getImgUrl()).openStream()) {
			assertArrayEquals(two, in.readAllBytes());
		}
	}

	@Test
	public void praiseShowsTheServersCount() throws Exception {
		// Another user's post is praised; two clicks must show 1 then 2, the counts the server
		// returns.
		postByOther("13300000004", "一起喝水", "13300000005");
		JiaoLiuQunActivity circle = openCircle();
		View row = row((ListView) circle.findViewById(R.id.listview), "一起喝水");
		row.findViewById(R.id.zan).performClick();
		waitFor(() -> text(row, R.id.zan).equals("1"));
		row.findViewById(R.id.zan).performClick();
		waitFor(() -> text(row, R.id.zan).equals("2"));
		// A freshly bound row shows the same count, so the post object itself was updated, not
		// only the view.
		assertEquals("2", text(row((ListView) circle.findViewById(R.id.listview), "一起喝水"), R.id.zan));
	}

	@Test
	public void aLatePraiseStaysOffARowNowShowingAnotherPost() throws Exception {
		// The older post is by another user and the newer one by me; newest comes first, so the
		// older post is at index 1.
		postByOther("13900300009", "先发的", "13900300010");
		post("后发的", new ArrayList<String>());
		JiaoLiuQunActivity circle = openCircle();
		ListView list = (ListView) circle.findViewById(R.id.listview);
		View row = row(list, "先发的");
		JiaoliuEntity first = JiaoLiuQunActivity.adapter.getItem(1);
		assertEquals("先发的", first.getContent());
		row.findViewById(R.id.zan).performClick();
		// The reply to the praise has not arrived yet; rebinding the same row view to position 0
		// mimics a recycled row.
		JiaoLiuQunActivity.adapter.getView(0, row, list);// scrolled: the row now shows the newer post
		// Once the reply lands on the older post's object, the row now showing the newer post must
		// still read 0.
		waitFor(() -> first.getPraisecount() == 1);
		assertEquals("后发的", text(row, R.id.tv_content));
		assertEquals("0", text(row, R.id.zan));
	}

	@Test
	public void reportAnothersPost() throws Exception {
		postByOther("13300000006", "广告", "13300000007");
		JiaoLiuQunActivity circle = openCircle();
		View row = row((ListView) circle.findViewById(R.id.listview), "广告");
		assertEquals("举报", text(row, R.id.qubao));
		row.findViewById(R.id.qubao).performClick();
		// reason3 is picked in the report dialog; the backend's last report must carry that reason
		// and the reporter's code.
		ShadowDialog.getLatestDialog().findViewById(R.id.reason3).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject report = backend.reports.get(backend.reports.size() - 1);
		assertEquals("广告欺诈", report.getString("reason"));
		assertEquals(backend.userByPhone("13300000007").getString("code"), report.getString("usercode"));
	}

	@Test
	public void deleteMyPostFromTheListAndFromItsDetails() throws Exception {
		signIn("13300000008");
		JiaoliuEntity first = post("第一条", new ArrayList<String>());
		post("第二条", new ArrayList<String>());
		JiaoLiuQunActivity circle = openCircle();
		ListView list = (ListView) circle.findViewById(R.id.listview);
		View row = row(list, "第二条");
		// On my own post the same button offers delete instead of report.
		assertEquals("删除", text(row, R.id.qubao));
		row.findViewById(R.id.qubao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> "已刪除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("第一条", JiaoLiuQunActivity.adapter.getItem(0).getContent());

		// Clicking a row starts details for a result; the test builds details from that intent.
		row(list, "第一条").performClick();
		ShadowActivity.IntentForResult open = shadowOf(circle).getNextStartedActivityForResult();
		JiaoliuPinglunActivity details = Robolectric.buildActivity(JiaoliuPinglunActivity.class, open.intent).setup().get();
		// Deleting from the details header finishes details, and its result makes the circle drop
		// the post.
		header(details).findViewById(R.id.qubao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> details.isFinishing());
		shadowOf(circle).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertTrue(JiaoLiuQunActivity.adapter.getItems().stream().noneMatch(post -> "第一条".equals(post.getContent())));
		Replies replies = new Replies();
		// The backend now answers the post's details with the deleted message in obj.
		D8Api.jiaoliuquandetails(first.getCode(), replies);
		assertEquals("该动态已删除", replies.next().obj);
	}

	/** Opens the details of the post with this text from the circle; waits for its details and its comments (a Volley request). */
	private JiaoliuPinglunActivity details(String content, int comments) throws Exception {
		JiaoLiuQunActivity circle = openCircle();
		row((ListView) circle.findViewById(R.id.listview), content).performClick();
		JiaoliuPinglunActivity details = next(circle, JiaoliuPinglunActivity.class);
		ListView list = (ListView) details.findViewById(R.id.listview);
		Object fromList = details.getIntent().getSerializableExtra("entity");
		// All four must hold: a header plus the expected comment rows, the entity from the intent
		// replaced by the loaded one, no Volley request in flight, and the header count set.
		waitFor(() -> list.getAdapter().getCount() == comments + 1
				&& ReflectionHelpers.getField(details, "itemEntity") != fromList
				&& ((Set<?>) ReflectionHelpers.getField(D8Application.getHttpQueue(), "mCurrentRequests")).isEmpty()
				&& ("评论(" + comments + ")").equals(text(header(details), R.id.num)));
		return details;
	}

	private void comment(JiaoliuPinglunActivity details, String text) throws Exception {
		ListView list = (ListView) details.findViewById(R.id.listview);
		// The count is taken before sending, so the wait expects exactly one new row.
		int count = list.getAdapter().getCount();
		((EditText) details.findViewById(R.id.plcontent)).setText(text);
		details.findViewById(R.id.send).performClick();
		waitFor(() -> list.getAdapter().getCount() == count + 1);
	}

	@Test
	public void openAPostAndReadItsComments() throws Exception {
		JiaoliuEntity post = postByOther("13300000009", "早上一杯温水", "13300000010");
		Replies replies = new Replies();
		// The current user comments before details opens, so details shows one comment whose
		// nickname is D8_ followed by that user's code.
		D8Api.jiaoliuquanpl(post.getCode(), 0, "", "好习惯", replies);
		replies.next();
		JiaoliuPinglunActivity details = details("早上一杯温水", 1);
		ListView list = (ListView) details.findViewById(R.id.listview);
		assertEquals("评论(1)", text(header(details), R.id.num));
		View comment = list.getAdapter().getView(1, null, list);
		assertEquals("好习惯", text(comment, R.id.tv_content));
		assertEquals("D8_" + backend.userByPhone("13300000010").getString("code"), text(comment, R.id.nickname));
	}

	@Test
	public void commentAndReply() throws Exception {
		postByOther("13300000011", "喝水打卡", "13300000012");
		JiaoliuPinglunActivity details = details("喝水打卡", 0);
		ListView list = (ListView) details.findViewById(R.id.listview);
		// Sending an empty box only shows a toast.
		details.findViewById(R.id.send).performClick();
		assertEquals("没有评论信息", ShadowToast.getTextOfLatestToast());
		comment(details, "我也打卡");
		assertEquals("评论(1)", text(header(details), R.id.num));
		assertEquals("我也打卡", text(list.getAdapter().getView(1, null, list), R.id.tv_content));
	}

	@Test
	public void replyNamesItsTargetAndMyOwnCommentClearsIt() throws Exception {
		JiaoliuEntity post = postByOther("13300000013", "今天八杯", "13300000014");
		String other = backend.userByPhone("13300000013").getString("code");
		forgetUser();
		// The post's author already has an account, so logIn switches to it to write the comment
		// that is replied to.
		logIn("13300000013");
		Replies replies = new Replies();
		D8Api.jiaoliuquanpl(post.getCode(), 0, "", "大家加油", replies);
		replies.next();
		forgetUser();
		logIn("13300000014");
		JiaoliuPinglunActivity details = details("今天八杯", 1);
		ListView list = (ListView) details.findViewById(R.id.listview);
		EditText input = (EditText) details.findViewById(R.id.plcontent);
		// Clicking the other user's comment at position 1 makes it the reply target in the hint.
		// Sending prefixes the text with that name and clears the hint.
		list.performItemClick(null, 1, 1);
		assertEquals("回复:D8_" + other, input.getHint().toString());
		comment(details, "谢谢");
		assertEquals("回复 D8_" + other + ": 谢谢", text(list.getAdapter().getView(2, null, list), R.id.tv_content));
		assertEquals("", input.getHint().toString());
		list.performItemClick(null, 1, 1);
		// My own comment at position 2 gives no target, so it clears the hint that position 1 set.
		list.performItemClick(null, 2, 2);
		assertEquals("", input.getHint().toString());
	}

	@Test
	public void deleteACommentByLongPress() throws Exception {
		postByOther("13300000015", "睡前别喝太多", "13300000016");
		JiaoliuPinglunActivity details = details("睡前别喝太多", 0);
		comment(details, "记住了");
		ListView list = (ListView) details.findViewById(R.id.listview);
		// The long-click listener is called directly for position 1, the only comment, and the
		// confirm dialog's ok deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("评论(0)", text(header(details), R.id.num));
	}

	@Test
	public void postPicturesFullScreen() throws Exception {
		signIn("13300000017");
		ArrayList<String> pictures = upload(new String[] { "src/main/res/drawable/default_avatar.png",
				"src/main/res/drawable/log.png" });
		post("两张图", pictures);
		JiaoLiuQunActivity circle = openCircle();
		NoScrollGridView grid = (NoScrollGridView) row((ListView) circle.findViewById(R.id.listview), "两张图")
				.findViewById(R.id.gridview);
		// Clicking the second picture (index 1) opens the pager with that index and the post's
		// picture list.
		grid.performItemClick(null, 1, 1);
		ImagePagerActivity pager = next(circle, ImagePagerActivity.class);
		assertEquals(1, pager.getIntent().getIntExtra("image_index", -1));
		@SuppressWarnings("unchecked")
		ArrayList<ImageBean> shown = (ArrayList<ImageBean>) pager.getIntent().getSerializableExtra("image_urls");
		assertEquals(pictures.get(1), shown.get(1).getImgUrl());
	}

	@Test
	public void onlyTheAuthorDeletesAPostAndOnlyTheAuthorsDeleteAComment() throws Exception {
		JiaoliuEntity post = postByOther("13300000018", "别人的动态", "13300000019");
		Replies replies = new Replies();
		// The current user is not the author, so the delete comes back as http_ok_error with the
		// refusal text.
		D8Api.deleteJLQ(post.getCode(), replies);
		Message refused = replies.next();
		assertEquals(R.id.http_ok_error, refused.what);
		assertEquals("只能删除自己的动态", refused.obj);
		// The same Replies is reused; each next takes the following answer in order.
		D8Api.jiaoliuquanpl(post.getCode(), 0, "", "我的评论", replies);
		int mine = ((com.sytera.d8.bean.JiaoliuPinglunEntity) replies.next().obj).getCode();
		forgetUser();
		signIn("13300000020");
		// A third user may not delete my comment; the post's author, logged in below, may.
		D8Api.deleteJLQpl(mine, post.getCode(), replies);
		assertEquals("只能删除自己的评论", replies.next().obj);
		forgetUser();
		logIn("13300000018");
		D8Api.deleteJLQpl(mine, post.getCode(), replies);
		assertEquals(R.id.http_ok, replies.next().what);
		// A comment of only spaces is refused as empty.
		D8Api.jiaoliuquanpl(post.getCode(), 0, "", "  ", replies);
		assertEquals("评论不能为空", replies.next().obj);
	}
}
