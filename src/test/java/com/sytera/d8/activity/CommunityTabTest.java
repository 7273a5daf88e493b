/*
 * Robolectric tests of the community tab. Each test signs in a new account, opens MainActivity on
 * the community tab and waits until the topic list in CommunityFragment's pager has rows. Topics
 * are added on the backend before the tab loads, or before a refresh. Topic details are built from
 * the intent that the list click started. Replies arrive from worker threads, so the waits watch
 * list counts, toast counts or toast texts. Two ContentProvider subclasses answer the media and
 * picture lookups on the picture paths.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytera.d8.AppTest;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.PullToRefreshView2;
import com.sytera.d8.view.ViewFlow;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The community tab (社区): topics, a topic's comments, favorites and shares, from the start. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest extends AppTest {

	/**
	 * Set by openCommunity; openTopic and the favorites test read the intents it started.
	 */
	private MainActivity main;
	/**
	 * Assigned inside the waitFor condition, because the list view only exists once the pager has
	 * built its page.
	 */
	private ListView topics;

	/** Signs in, opens the 社区 tab and waits for its topics. */
	private void openCommunity(String phone) throws Exception {
		signIn(phone);
		main = Robolectric.setupActivity(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_community);
		// More than one row is needed because row 0 is the header, so at least one topic must have
		// loaded.
		waitFor(() -> (topics = (ListView) CommunityFragment.mPager.findViewById(R.id.listview)) != null
				&& topics.getCount() > 1);
	}

	/** The text of view id in row (0 = the header) of the list. */
	private static String text(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int row) {
		// Builds a new row view from the adapter on each call, so reads show the adapter's current
		// data, whatever is laid out on screen.
		return list.getAdapter().getView(row, null, list);
	}

	private PullToRefreshView2 pull() {
		return (PullToRefreshView2) CommunityFragment.mPager.findViewById(R.id.main_pull_refresh_view);
	}

	/** Opens the topic in row 1 and waits for it; returns the screen. */
	private ShequDetailsActivity openTopic() throws Exception {
		// Position 1 is the first topic below the header row.
		topics.performItemClick(null, 1, 1);
		ShequDetailsActivity details = Robolectric
				.buildActivity(ShequDetailsActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
		// rela turns visible once the topic detail has loaded.
		waitFor(() -> details.findViewById(R.id.rela).getVisibility() == View.VISIBLE);
		return details;
	}

	private static ListView comments(Activity details) {
		return (ListView) details.findViewById(R.id.listview);
	}

	/** Writes the comment and sends it; waits for the screen to answer. */
	private static void comment(ShequDetailsActivity details, String text) throws Exception {
		// The row count and toast count are taken before sending, so the wait ends on a new row or
		// on any new toast, covering both accepted and refused comments.
		int shown = comments(details).getCount();
		int toasts = ShadowToast.shownToastCount();
		((EditText) details.findViewById(R.id.plcontent)).setText(text);
		details.findViewById(R.id.send).performClick();
		waitFor(() -> comments(details).getCount() != shown || ShadowToast.shownToastCount() != toasts);
	}

	@Test
	public void browseTopicsWithTheCarouselAndRefresh() throws Exception {
		openCommunity("13400000001");
		ViewFlow carousel = (ViewFlow) row(topics, 0).findViewById(R.id.viewflow);
		waitFor(() -> carousel.getAdapter() != null);
		// The carousel is 160dp converted to pixels with the display density and rounded; e.g.
		// density 1.5 gives 240.
		assertEquals(Math.round(160 * main.getResources().getDisplayMetrics().density), carousel.getHeight());
		carousel.getSelectedView().performClick();
		// Clicking the carousel's current item starts a screen with a positive code extra.
		assertTrue(shadowOf(main).getNextStartedActivity().getIntExtra("code", 0) > 0);
		// A topic added after the first load only shows after a header refresh, where it is newest
		// and so in row 1.
		backend.addTopic("新话题", "刚发布的话题", "", false, false);
		pull().headerRefreshing();
		waitFor(() -> text(topics, 1, R.id.title).equals("新话题"));
	}

	@Test
	public void pagesUpToTheLastPage() throws Exception {
		for (int i = 0; i < 16; i++)
			backend.addTopic("话题" + i, "内容", "", false, false);
		openCommunity("13400000002");
		waitFor(() -> text(topics, 1, R.id.title).equals("话题15"));
		// 16 rows including the header: the first page holds 15 topics, newest first, so one added
		// topic is still left for the next page.
		assertEquals(16, topics.getCount());
		Community1Fragment fragment = (Community1Fragment) CommunityFragment.mPager.getAdapter()
				.instantiateItem(CommunityFragment.mPager, 0);
		// Each round asks for the next page and waits for new rows or the last-page toast, so the
		// loop ends once the backend has no more pages.
		while (!"已是最后一页".equals(ShadowToast.getTextOfLatestToast())) {
			int shown = topics.getCount();
			fragment.onFooterRefresh(pull());
			waitFor(() -> topics.getCount() > shown || "已是最后一页".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The oldest topic ends the list after all pages, and it is one the backend holds before
		// any test adds topics.
		assertEquals("晒晒你的水杯", text(topics, topics.getCount() - 1, R.id.title));
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() throws Exception {
		for (int i = 0; i < 16; i++)
			backend.addTopic("再取" + i, "内容", "", false, false);
		openCommunity("13900300007");
		waitFor(() -> text(topics, 1, R.id.title).equals("再取15"));
		Community1Fragment fragment = (Community1Fragment) CommunityFragment.mPager.getAdapter()
				.instantiateItem(CommunityFragment.mPager, 0);
		// The URL is kept so the finally block puts it back even if the wait fails, leaving later
		// requests pointed at the backend.
		String list = Contants.TOPICLIST;
		int toasts = ShadowToast.shownToastCount();
		// Nothing listens on port 1 of loopback, so the request fails and the fragment shows its
		// error toast.
		Contants.TOPICLIST = "http://127.0.0.1:1/topic/list.json";// no server there
		try {
			fragment.onFooterRefresh(pull());
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
		} finally {
			Contants.TOPICLIST = list;
		}
		assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
		// After the failure the next footer refresh must ask for the same page again: row 16, the
		// first row past the first page, is 再取0, the oldest added topic.
		fragment.onFooterRefresh(pull());
		waitFor(() -> topics.getCount() > 16);
		assertEquals("再取0", text(topics, 16, R.id.title));
	}

	@Test
	public void commentAndReplyUpdateTheCountOnTheWayBack() throws Exception {
		backend.addTopic("评论的话题", "内容", "", false, false);
		openCommunity("13400000003");
		ShequDetailsActivity details = openTopic();
		// In the details list row 0 is the topic itself.
		assertEquals("评论的话题", text(comments(details), 0, R.id.title));
		comment(details, "第一条评论");
		// The first comment is labelled 1楼.
		assertEquals("1楼", text(comments(details), 1, R.id.site));
		// Tapping reply on comment row 1 makes the input's hint name the commenter as D8_ followed
		// by their backend code.
		row(comments(details), 1).findViewById(R.id.pinglun).performClick();
		assertEquals("回复:D8_" + backend.userByPhone("13400000003").getString("code"),
				((EditText) details.findViewById(R.id.plcontent)).getHint().toString());
		comment(details, "回复一楼");
		// After the reply, row 1's tv_contents view still holds the first comment's text.
		assertEquals("第一条评论", text(comments(details), 1, R.id.tv_contents));
		// The header's comment count reaches 2, one for the comment and one for the reply.
		waitFor(() -> text(comments(details), 0, R.id.msgs).equals("2"));
		// Back sets a result intent; handing it to main's onActivityResult updates the topic row's
		// count without reloading the list.
		details.findViewById(R.id.back).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				shadowOf(details).getResultIntent());
		assertEquals("2", text(topics, 1, R.id.msgs));
	}

	@Test
	public void commentsAreOneTo99Characters() throws Exception {
		openCommunity("13400000004");
		ShequDetailsActivity details = openTopic();
		// Blank text is refused like the 100-character text below, although the toast says 1~100;
		// 99 characters are accepted.
		comment(details, "   ");
		assertEquals("评论内容为1~100字", ShadowToast.getTextOfLatestToast());
		// A char array of 100 zero chars with each replaced builds 100 identical characters.
		comment(details, new String(new char[100]).replace('\0', '水'));
		assertEquals("评论内容为1~100字", ShadowToast.getTextOfLatestToast());
		int shown = comments(details).getCount();
		comment(details, new String(new char[99]).replace('\0', '水'));
		assertEquals(shown + 1, comments(details).getCount());
	}

	@Test
	public void commentWithAPictureFromTheGalleryOrTheCamera() throws Exception {
		backend.addTopic("晒图", "内容", "", false, false);
		openCommunity("13400000005");
		ShequDetailsActivity details = openTopic();
		File picture = new File(details.getCacheDir(), "cup.png");
		// The picture is copied from the repository's stubs into the app's cache so the gallery
		// result can hand over a file URI.
		Files.copy(Paths.get("stubs/backend/pictures/cup.png"), picture.toPath());
		details.findViewById(R.id.tupic).performClick();
		// The dialog's gallery choice starts an activity for result; the test answers it with the
		// file's URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_img).performClick();
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		comment(details, "相册的图");
		View row = row(comments(details), 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img).getVisibility());
		row.findViewById(R.id.img).performClick();
		Intent viewer = shadowOf(details).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		String url = ((ArrayList<ImageBean>) viewer.getSerializableExtra("image_urls")).get(0).getImgUrl();
		// The image viewer receives the uploaded picture's URL, served by the backend's pictures
		// path with a name starting bbs.
		assertTrue(url.contains("/pictures?name=bbs"));

		// The camera path needs mounted external storage and a MediaStore provider before it can
		// create the photo's file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		details.findViewById(R.id.tupic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_phone).performClick();
		Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the picture to the EXTRA_OUTPUT URI the camera intent named, then
		// returns RESULT_OK with no data, as a camera does after saving there.
		Files.copy(picture.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);
		comment(details, "拍的图");
		assertEquals("拍的图", text(comments(details), 1, R.id.tv_content));
		assertEquals(View.VISIBLE, row(comments(details), 1).findViewById(R.id.img).getVisibility());
	}

	/** The device's media scanner, which the framework asks to index the file a photo is to be written to. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * call answers each request with the file URI of the path in arg under EXTRA_STREAM; the
		 * other methods return empty results.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns no cursor here; NoPictures overrides this.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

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

	@Test
	public void aFileThatIsNoPictureIsNotUploaded() throws Exception {
		openCommunity("13400000006");
		ShequDetailsActivity details = openTopic();
		// A text file is handed over as the picked picture, so its upload fails, the failure toast
		// shows, and the progress dialog must be gone.
		File text = new File(details.getCacheDir(), "note.txt");
		Files.write(text.toPath(), "不是图片".getBytes("UTF-8"));
		details.findViewById(R.id.tupic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_img).performClick();
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(text)));
		comment(details, "附件");
		waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** A picture provider that finds no picture at the picked address. */
	public static class NoPictures extends MediaScanner {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A cursor with the asked columns but no row: the lookup succeeds yet finds nothing,
			// which the screen reports with info_picture_find_fail.
			return new MatrixCursor(projection);
		}
	}

	@Test
	public void aPickedPictureThatIsNotFoundIsSaidSo() throws Exception {
		openCommunity("13900300008");
		ShequDetailsActivity details = openTopic();
		Robolectric.setupContentProvider(NoPictures.class, "pictures");
		details.findViewById(R.id.tupic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_img).performClick();
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://pictures/1")));
		assertEquals(details.getString(R.string.info_picture_find_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteOnlyMyOwnComment() throws Exception {
		// addTopic returns the topic's id, which shequpl needs below.
		int topic = backend.addTopic("删评论", "内容", "", false, false);
		register("13400000007", "secret1");
		openCommunity("13400000008");
		Replies replies = new Replies();
		// Another account's comment is posted through the API before the topic opens, so the list
		// starts with the header and that one comment.
		D8Api.shequpl(topic, backend.userByPhone("13400000007").getString("code"), "别人", "别人的评论", -1, "", replies);
		replies.next();
		ShequDetailsActivity details = openTopic();
		ListView list = comments(details);
		waitFor(() -> list.getCount() == 2);
		comment(details, "我的评论");
		// Row 2 is the other account's comment, since this account's newer comment sits in row 1;
		// deleting it is refused.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> "刪除失败".equals(ShadowToast.getTextOfLatestToast()));
		// Row 1 is this account's comment; after deleting it the header and the other comment
		// remain, and the header count drops to 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals("别人的评论", text(list, 1, R.id.tv_content));
		assertEquals("1", text(list, 0, R.id.msgs));
	}

	@Test
	public void favoritesAreListedInMyFavorites() throws Exception {
		backend.addTopic("收藏的话题", "内容", "", false, false);
		openCommunity("13400000009");
		ShequDetailsActivity details = openTopic();
		Button shoucang = (Button) details.findViewById(R.id.shoucang);
		assertEquals("收藏", shoucang.getText().toString());
		shoucang.performClick();
		waitFor(() -> shoucang.getText().toString().equals("取消收藏"));
		// The controller is kept so pause and resume can later make the favorites screen load its
		// list again.
		ActivityController<ShoucangActivity> controller = Robolectric.buildActivity(ShoucangActivity.class).setup();
		ShoucangActivity mine = controller.get();
		ListView list = (ListView) mine.findViewById(R.id.list);
		waitFor(() -> list.getCount() == 1);
		assertEquals("收藏的话题", text(list, 0, R.id.title));
		list.performItemClick(null, 0, 0);
		// The favorite opens the same topic code as the community list click, whose intent was
		// only peeked earlier.
		assertEquals(shadowOf(main).peekNextStartedActivity().getIntExtra("code", -1),
				shadowOf(mine).getNextStartedActivity().getIntExtra("code", 0));
		shoucang.performClick();
		waitFor(() -> shoucang.getText().toString().equals("收藏"));
		// Pausing and resuming reloads the favorites, which are empty after the topic is unmarked.
		controller.pause().resume();
		waitFor(() -> list.getCount() == 0);
	}

	@Test
	public void shareATopicAndViewItsPicture() throws Exception {
		// This topic has a picture name and both flags set; its header then shows the jing mark
		// and a clickable picture.
		backend.addTopic("带图的话题", "内容", "water.png", true, true);
		openCommunity("13400000010");
		ShequDetailsActivity details = openTopic();
		View header = row(comments(details), 0);
		assertEquals(View.VISIBLE, header.findViewById(R.id.jing).getVisibility());
		header.findViewById(R.id.plimg).performClick();
		Intent viewer = shadowOf(details).getNextStartedActivity();
		assertTrue(((ArrayList<ImageBean>) viewer.getSerializableExtra("image_urls")).get(0).getImgUrl().endsWith("name=water.png"));
		header.findViewById(R.id.share).performClick();
		// The root view of the share dialog is kept, so every button below comes from that one
		// dialog.
		View share = ShadowDialog.getLatestDialog().findViewById(R.id.qq).getRootView();
		try {
			// shareOutcome picks what the next share reports; each toast reflects the outcome set
			// just before its click.
			Tencent.shareOutcome(Tencent.Outcome.COMPLETE);
			share.findViewById(R.id.qq).performClick();
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			Tencent.shareOutcome(Tencent.Outcome.ERROR);
			share.findViewById(R.id.qqzone).performClick();
			assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		} finally {
			// CANCEL is set in finally so a failed assertion cannot leave COMPLETE or ERROR for
			// later tests; the next click checks the cancel toast.
			Tencent.shareOutcome(Tencent.Outcome.CANCEL);
		}
		share.findViewById(R.id.qq).performClick();
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		// The two other share buttons are only clicked, with no outcome checked.
		share.findViewById(R.id.weixin).performClick();
		share.findViewById(R.id.weixinp).performClick();
	}
}
