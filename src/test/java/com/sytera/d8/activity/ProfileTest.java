/*
 * Robolectric tests for editing the signed-in user's profile on MyInformationActivity and
 * MyDataActivity. profile and myData sign in, store the phone for server() and the
 * ActivityController for shown(), and open the screen. Every test must go through one of them
 * before calling those helpers. Each test drives the sub-screens with the shared next, type and
 * pick helpers and waits for them to finish. It then checks the value three ways: in the backend
 * record, in UserService's local user, and in the screen's text after a pause and resume. The
 * avatar tests answer picker, camera and cropper requests through Robolectric's activity shadows,
 * and the gender test watches a simulated Cup for the packet carrying the new value.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytera.d8.AppTest;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.UserService;
import com.sytera.d8.view.DialogChooseBlood;

import cup.Cup;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My profile's edits (我的资料, 我的数据), from the start: each change on the server, in the local user and on screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

	/**
	 * Phone of the account under test, set by openProfile or myData and read by server().
	 */
	private String phone;
	/**
	 * Controller of the screen under test, kept so shown() can cycle its lifecycle and the camera
	 * test can save, destroy and rebuild it.
	 */
	private ActivityController<? extends Activity> screen;

	/** Signs in, opens the app and taps my head on the home tab: my profile. */
	private MyInformationActivity profile(String phone) throws Exception {
		signIn(phone);
		return openProfile(phone);
	}

	/**
	 * Reaches the profile the user's way: it sets up MainActivity, taps the head on the pager's
	 * first page, and checks that the started intent targets MyInformationActivity. That same
	 * intent then builds the screen, so the screen gets whatever extras MainFragment put on it.
	 */
	private MyInformationActivity openProfile(String phone) throws Exception {
		this.phone = phone;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The first pager fragment builds its view after the activity is set up, so the head view
		// is polled for before the tap.
		waitFor(() -> MainFragment.pagerAdapter.getItem(0).getView() != null);
		MainFragment.pagerAdapter.getItem(0).getView().findViewById(R.id.head).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyInformationActivity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(MyInformationActivity.class, intent).setup();
		return (MyInformationActivity) screen.get();
	}

	/** My data, as the Me tab starts it. */
	private MyDataActivity myData(String phone) throws Exception {
		this.phone = phone;
		// Unlike profile, this signs in without opening MainActivity and builds the screen with no
		// extras.
		signIn(phone);
		screen = Robolectric.buildActivity(MyDataActivity.class).setup();
		return (MyDataActivity) screen.get();
	}

	/** Back on the screen: it reads the user again. */
	private String shown(int id) {
		// The pause/resume round trip makes the checked text come from the screen's own refresh on
		// resume, not from what it showed before the edit.
		screen.pause().resume();
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	private JSONObject server() {
		// Called after each edit and expected to show it, so the record is looked up again on
		// every call.
		return backend.userByPhone(phone);
	}

	/**
	 * Fills the view with id username and taps save; the nickname and the height/weight screens
	 * both use those ids.
	 */
	private static void type(Activity screen, String text) throws Exception {
		((EditText) screen.findViewById(R.id.username)).setText(text);
		screen.findViewById(R.id.save).performClick();
	}

	private static void pick(Activity screen, int id, int position) {
		ListView list = (ListView) screen.findViewById(id);
		// The view is null, and the position is passed as the row id too, so listeners reading
		// either one get the same value.
		list.performItemClick(null, position, position);
	}

	@Test
	public void myProfileFromMyHead() throws Exception {
		MyInformationActivity info = profile("13800010001");
		// The profile's nickname and ID fields must match the backend record the account was
		// created with.
		assertEquals(server().getString("nickname"), ((TextView) info.findViewById(R.id.nickname)).getText().toString());
		assertEquals(server().getString("code"), ((TextView) info.findViewById(R.id.ID)).getText().toString());
	}

	@Test
	public void avatarFromTheGalleryAndTheCamera() throws Exception {
		MyInformationActivity info = profile("13800010002");
		// The same PNG bytes serve as the gallery file and as the camera's output.
		byte[] png = Files.readAllBytes(Paths.get("stubs/backend/pictures/cup.png"));
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting into MediaStore yields a content uri; its DATA column names a file path, which
		// is created and filled with the PNG so the app can open the picture through the resolver.
		Uri uri = info.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor file = info.getContentResolver().query(uri, null, null, null, null)) {
			file.moveToFirst();
			Path path = Paths.get(file.getString(file.getColumnIndex(MediaStore.Images.Media.DATA)));
			Files.createDirectories(path.getParent());
			Files.write(path, png);
		}
		// The head row opens a dialog, and its choose-image button starts a picker for result;
		// that request is answered with the inserted uri.
		info.findViewById(R.id.headlay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_img).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(uri));
		// The app then starts the cropper, which cropAndUpload answers before waiting for the
		// upload toast.
		cropAndUpload(info);
		// The gallery avatar is kept so the camera upload can be shown to replace it.
		String gallery = server().getString("avatar");
		assertEquals(gallery, UserService.getUser().getAvatar());

		// The camera path needs mounted external storage and a provider under MediaStore's
		// authority, and CommunityTabTest's MediaScanner is registered for it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(CommunityTabTest.MediaScanner.class, MediaStore.AUTHORITY);
		info.findViewById(R.id.headlay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_phone).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		// The camera is acted out by writing the PNG to the file uri passed as EXTRA_OUTPUT, then
		// returning RESULT_OK with no data intent.
		Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndUpload(info);
		assertEquals(server().getString("avatar"), UserService.getUser().getAvatar());
		// A different avatar value shows that the second upload reached the server.
		assertNotEquals(gallery, server().getString("avatar"));
	}

	@Test
	public void avatarFromAGonePictureOrACameraThatOutlivedTheApp() throws Exception {
		MyInformationActivity info = profile("13900280001");
		info.findViewById(R.id.headlay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_img).performClick();
		// The uri names a row id that was never inserted, so the picture cannot be found and the
		// find-fail toast appears instead of the cropper.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")));
		assertEquals(info.getString(R.string.info_picture_find_fail), ShadowToast.getTextOfLatestToast());

		// The app's process is killed while the camera is in front, then made again for the camera's result
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(CommunityTabTest.MediaScanner.class, MediaStore.AUTHORITY);
		info.findViewById(R.id.headlay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_phone).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		Bundle saved = new Bundle();
		// Pause, stop, save state and destroy, the order Android runs before the process dies,
		// leaving the Bundle as the only state carried over.
		screen.pause().stop().saveInstanceState(saved).destroy();
		// The static localTempImageFileName would survive in this JVM. It is overwritten through
		// reflection, so only the saved Bundle can supply the camera file to the new screen.
		Field name = MyInformationActivity.class.getDeclaredField("localTempImageFileName");
		name.setAccessible(true);
		name.set(null, "");
		// Rebuilt from the same intent and the saved Bundle, then handed the pending camera
		// result.
		Activity again = Robolectric.buildActivity(MyInformationActivity.class, screen.getIntent()).setup(saved).get();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		// The cropper must be started with the very path the camera was told to write, which shows
		// the path came back from saved state.
		assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
				shadowOf(again).getNextStartedActivityForResult().intent.getStringExtra("path"));
	}

	/**
	 * Runs the crop step: it takes the cropper request the app started for result, builds
	 * CropImageActivity from it, taps save, and hands the cropper's result back to the profile.
	 */
	private void cropAndUpload(MyInformationActivity info) throws Exception {
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.save).performClick();
		// The reset means the wait below can only end on a toast from this upload, not from an
		// earlier one.
		ShadowToast.reset();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void nicknameRefusedEmptyUnchangedOrLong() throws Exception {
		MyInformationActivity info = profile("13800010003");
		info.findViewById(R.id.nicknamer).performClick();
		ChangeNicknameActivity edit = next(info, ChangeNicknameActivity.class);
		// A lone space counts as an empty nickname.
		type(edit, " ");
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		// Typing the current nickname is refused as unchanged.
		type(edit, server().getString("nickname"));
		assertEquals("您的昵称没有改变", ShadowToast.getTextOfLatestToast());
		// Eleven characters are refused and the ten below are accepted, so the limit of 10 counts
		// characters: ten of these take 30 bytes in UTF-8.
		type(edit, "一二三四五六七八九十一");
		assertEquals("昵称需为1~10个字符", ShadowToast.getTextOfLatestToast());
		type(edit, "一二三四五六七八九十");
		// After a successful save the edit screen finishes, and then the server, the local user
		// and the profile must all carry the new name.
		waitFor(() -> edit.isFinishing());
		assertEquals("一二三四五六七八九十", server().getString("nickname"));
		assertEquals("一二三四五六七八九十", UserService.getUser().getNickname());
		assertEquals("一二三四五六七八九十", shown(R.id.nickname));
	}

	@Test
	public void genderReachesTheCupNowOrAtItsNextConnection() throws Exception {
		MyInformationActivity info = profile("13800010004");
		info.findViewById(R.id.sexr).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.man).performClick();
		// With no cup connected, choosing a gender leaves isChange at 1 in the local user.
		waitFor(() -> Integer.valueOf(1).equals(UserService.getUser().getIsChange()));
		String address = "AA:BB:CC:DD:10:04";
		// A simulated cup at this address; connecting to it through MainActivity's BLE service
		// lets the pending data go out.
		Cup cup = new Cup(address);
		MainActivity.mBluetoothLeService.connect(address);
		// The wait ends when the last packet the cup received starts with 0x82, masked with 0xff
		// to compare the byte unsigned. Byte 13 of it holds the gender: 1 for the man button.
		waitFor(() -> MainActivity.mConnected && !cup.received.isEmpty() && (cup.received.get(cup.received.size() - 1)[0] & 0xff) == 0x82);
		assertEquals(1, cup.received.get(cup.received.size() - 1)[13]);
		// Once the cup has received the packet, isChange is back to 0.
		assertEquals(0, (int) UserService.getUser().getIsChange());
		// Packets counted so far, so the next wait accepts only a packet sent after the change.
		int sent = cup.received.size();
		info.findViewById(R.id.sexr).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wman).performClick();
		// With the cup connected, the change goes out at once: the backend gender becomes 0 and a
		// new 0x82 packet carries 0 in byte 13.
		waitFor(() -> server().optInt("gender") == 0 && cup.received.size() > sent && (cup.received.get(cup.received.size() - 1)[0] & 0xff) == 0x82);
		assertEquals(0, cup.received.get(cup.received.size() - 1)[13]);
		assertEquals(0, (int) UserService.getUser().getGender());
		assertEquals("女", ((TextView) info.findViewById(R.id.sex)).getText().toString());
	}

	@Test
	public void addressByCountryProvinceAndCity() throws Exception {
		MyInformationActivity info = profile("13800010005");
		info.findViewById(R.id.addressr).performClick();
		// Province list first; its add button leads to the countries, where position 0 opens that
		// country's provinces and province 1 opens its cities.
		ProvinceActivity provinces = next(info, ProvinceActivity.class);
		provinces.findViewById(R.id.add).performClick();
		CountryActivity countries = next(provinces, CountryActivity.class);
		pick(countries, R.id.list, 0);
		ProvinceActivity chinese = next(countries, ProvinceActivity.class);
		pick(chinese, R.id.list, 1);
		CityActivity cities = next(chinese, CityActivity.class);
		pick(cities, R.id.list, 0);
		// Picking a city must finish the city, country and first province screens together.
		waitFor(() -> cities.isFinishing() && provinces.isFinishing() && countries.isFinishing());
		assertEquals("中国 浙江 杭州市", server().getString("countryname") + " " + server().getString("provincename") + " "
				+ server().getString("cityname"));
		// The local user keeps the numeric city code that goes with the pick.
		assertEquals(330100, (int) UserService.getUser().getCitycode());
		// The profile shows province and city without the country.
		assertEquals("浙江 杭州市", shown(R.id.address));

		// a country without provinces is saved alone
		info.findViewById(R.id.addressr).performClick();
		ProvinceActivity again = next(info, ProvinceActivity.class);
		again.findViewById(R.id.add).performClick();
		CountryActivity abroad = next(again, CountryActivity.class);
		// Country position 1 has no provinces, so picking it finishes the screens at once.
		pick(abroad, R.id.list, 1);
		waitFor(() -> abroad.isFinishing() && again.isFinishing());
		// The backend keeps empty province and city names, hence the two trailing spaces.
		assertEquals("美国  ", server().getString("countryname") + " " + server().getString("provincename") + " "
				+ server().getString("cityname"));
		UserEntity me = UserService.getUser();
		assertEquals("美国", me.getCountryname());
		// Both local codes add up to 0 after the province-less country.
		assertEquals(0, (int) me.getProvincecode() + me.getCitycode());
	}

	@Test
	public void hometownByProvinceAndCity() throws Exception {
		MyDataActivity data = myData("13800010006");
		data.findViewById(R.id.homer).performClick();
		ProvinceActivity provinces = next(data, ProvinceActivity.class);
		// Hometown skips the country step: the province list opens directly, and position 2 leads
		// to its cities.
		pick(provinces, R.id.list, 2);
		CityActivity cities = next(provinces, CityActivity.class);
		pick(cities, R.id.list, 1);
		waitFor(() -> cities.isFinishing() && provinces.isFinishing());
		assertEquals("广东 深圳市", server().getString("homeprovincename") + " " + server().getString("homecityname"));
		// The local home city holds the city name alone, while the screen joins province and city.
		assertEquals("深圳市", UserService.getUser().getHomecity());
		assertEquals("广东 深圳市", shown(R.id.home));
	}

	@Test
	public void lifestyleFromTheServersList() throws Exception {
		MyInformationActivity info = profile("13800010007");
		info.findViewById(R.id.livestyler).performClick();
		LifestyleActivity lifestyles = next(info, LifestyleActivity.class);
		// The list fills from the server asynchronously, and waiting for its 4 rows keeps the pick
		// from landing on an empty list.
		waitFor(() -> ((ListView) lifestyles.findViewById(R.id.list)).getCount() == 4);
		pick(lifestyles, R.id.list, 1);
		waitFor(() -> lifestyles.isFinishing());
		assertEquals("经常运动", server().getString("lifestylename"));
		// Row 1 of the list is stored locally as lifestyle code 2.
		assertEquals(2, (int) UserService.getUser().getLifestylecode());
		assertEquals("经常运动", shown(R.id.livestyle));
	}

	@Test
	public void signature() throws Exception {
		MyInformationActivity info = profile("13800010008");
		info.findViewById(R.id.mysignr).performClick();
		ChangeSignActivity edit = next(info, ChangeSignActivity.class);
		((EditText) edit.findViewById(R.id.sign)).setText("每天八杯水");
		edit.findViewById(R.id.save).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("每天八杯水", server().getString("signature"));
		assertEquals("每天八杯水", shown(R.id.mysign));
	}

	@Test
	public void heightAndWeightWithinBounds() throws Exception {
		MyDataActivity data = myData("13800010009");
		data.findViewById(R.id.heightr).performClick();
		ChangeHeightWeightActivity height = next(data, ChangeHeightWeightActivity.class);
		// Empty input is refused before any range check.
		type(height, "");
		assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());
		type(height, "251");
		assertEquals("身高要在250cm以内", ShadowToast.getTextOfLatestToast());
		// An eleven-digit number gets the same range toast as 251, rather than a parse failure.
		type(height, "99999999999");
		assertEquals("身高要在250cm以内", ShadowToast.getTextOfLatestToast());
		// 250 is accepted, so the height bound is inclusive.
		type(height, "250");
		waitFor(() -> height.isFinishing());
		data.findViewById(R.id.weightr).performClick();
		ChangeHeightWeightActivity weight = next(data, ChangeHeightWeightActivity.class);
		// Weight is bounded the same way at 220.
		type(weight, "221");
		assertEquals("体重要在220kg以内", ShadowToast.getTextOfLatestToast());
		type(weight, "65");
		waitFor(() -> weight.isFinishing());
		assertEquals(250, server().getInt("stature"));
		assertEquals(65, server().getInt("weight"));
		UserEntity me = UserService.getUser();
		assertEquals(65, (int) me.getWeight());
		// After these edits isChange is 1, the flag the gender test sees cleared when a cup
		// receives the data.
		assertEquals(1, (int) me.getIsChange());
		// The screen appends the unit to each number.
		assertEquals("250 cm", shown(R.id.height));
		assertEquals("65 kg", shown(R.id.weight));
	}

	@Test
	public void bloodType() throws Exception {
		MyDataActivity data = myData("13800010010");
		data.findViewById(R.id.blood_typer).performClick();
		// DialogChooseBlood exposes its wheel as the static time1, and index 2 selects AB before
		// OK is tapped.
		DialogChooseBlood.time1.setCurrentItem(2);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> "AB".equals(UserService.getUser().getBlood()));
		assertEquals("AB", server().getString("blood"));
		assertEquals("AB 型", shown(R.id.blood_type));
	}

	@Test
	public void birthday() throws Exception {
		MyDataActivity data = myData("13800010011");
		data.findViewById(R.id.birth_dayr).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(data).getNextStartedActivityForResult();
		// A user with no birthday yet passes "0" as the date extra.
		assertEquals("0", choose.intent.getStringExtra("date"));
		// The chooser is built from a copy of the request carrying a real date, while the original
		// request intent is kept to match the pending result.
		Intent again = new Intent(choose.intent).putExtra("date", "1990-05-20");
		ChooseDateActivity date = Robolectric.buildActivity(ChooseDateActivity.class, again).setup().get();
		date.findViewById(R.id.ok).performClick();
		shadowOf(data).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(date).getResultIntent());
		waitFor(() -> "1990-05-20".equals(UserService.getUser().getBirth()));
		assertEquals("1990-05-20", server().getString("birth"));
		// Read without shown(): the field already shows the date once the result is handled.
		assertEquals("1990-05-20", ((TextView) data.findViewById(R.id.birth_day)).getText().toString());
	}

	@Test
	public void professionInItsCategory() throws Exception {
		MyDataActivity data = myData("13800010012");
		data.findViewById(R.id.businessr).performClick();
		ProfessionActivity professions = next(data, ProfessionActivity.class);
		// list2 holds the professions of the chosen category, and waiting for its 2 rows keeps the
		// picks from landing on an empty list.
		waitFor(() -> ((ListView) professions.findViewById(R.id.list2)).getCount() == 2);
		pick(professions, R.id.list, 1);
		pick(professions, R.id.list2, 0);
		waitFor(() -> professions.isFinishing());
		assertEquals("教师", server().getString("professionname"));
		// Category 1, profession 0 is stored as code 201.
		assertEquals(201, (int) UserService.getUser().getProfessioncode());
		assertEquals("教师", shown(R.id.business));
	}
}
