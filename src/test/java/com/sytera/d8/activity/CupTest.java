/*
 * Robolectric tests of the cup over Bluetooth LE. A Cup object at a given address answers the
 * app's BLE service, keeps each frame it receives in received, and can send drinks, temperatures,
 * lid, battery and advertising. connected signs in, binds the address on the backend, opens
 * MainActivity and waits for a connection and an uploaded ACKQUERY record. Assertions read frames
 * in cup.received by their first byte, records in ParemService and LogService, and the backend's
 * cups and events maps. MainActivity's static fields are the state the waits poll.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytera.d8.AppTest;
import com.sytera.d8.adapter.NearbyDiviceAdapter;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.BluetoothLeServiceTest;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.ParemService;
import com.sytera.d8.service.UserService;

import cup.Cup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cup over Bluetooth LE, from the start: the app's own BLE service against the stand-in cup. */
@RunWith(RobolectricTestRunner.class)
public class CupTest extends AppTest {

	private Cup cup;
	private MainActivity main;

	/** Signs in with a cup already bound, opens the app and waits until the cup answers. */
	private UserEntity connected(String phone, String address) throws Exception {
		UserEntity me = signIn(phone);
		// The weight is put on the backend's user record before MainActivity loads it.
		backend.userByPhone(phone).put("weight", 60);
		cup = new Cup(address);
		backend.bind(me.getCode(), address, "我的杯子");
		main = Robolectric.setupActivity(MainActivity.class);
		// Both must hold: the service reports a connection and the first ACKQUERY record has
		// reached the backend.
		waitFor(() -> MainActivity.mConnected && uploaded("ACKQUERY"));
		return me;
	}

	private static boolean uploaded(String event) {
		// A stored event counts as uploaded only when its flag field reads 1; which field holds
		// the flag depends on the event, as flag chooses.
		return ParemService.getCupInfo(event) != null && "1".equals(flag(event));
	}

	private static String flag(String event) {
		// DRINKWATER keeps its flag in value6, ACKQUERY and TEMPERATURECHG in value5, every other
		// event in value2.
		switch (event) {
		case "DRINKWATER":
			return ParemService.getCupInfo(event).getvalue6();
		case "ACKQUERY":
		case "TEMPERATURECHG":
			return ParemService.getCupInfo(event).getvalue5();
		default:
			return ParemService.getCupInfo(event).getvalue2();
		}
	}

	private String page0(int id) {
		// Reads a text view on the first page fragment of MainFragment's pager.
		return ((TextView) MainFragment.pagerAdapter.getItem(0).getView().findViewById(id)).getText().toString();
	}

	@Test
	public void connectsTalksAndUploadsADrink() throws Exception {
		connected("13100000001", "AA:BB:CC:DD:EE:01");
		assertEquals("AA:BB:CC:DD:EE:01", BoundCupService.getCups().get(0).getdevice());
		// The first frame the cup got starts with 0x87; & 0xff turns the signed byte into 0 to 255
		// for the comparison.
		assertEquals(0x87, cup.received.get(0)[0] & 0xff);
		assertEquals("connect", backend.events.get("AA:BB:CC:DD:EE:01").get(0).getString("kind"));
		// After this drink is uploaded, the home page shows 200ml.
		cup.drink(300, 100, 5, 40);
		waitFor(() -> uploaded("DRINKWATER") && page0(R.id.drinkvol).equals("200ml"));
		byte[] ack = cup.received.get(cup.received.size() - 1);
		// The last frame after the drink starts with 0x80 and has 1 at index 2.
		assertEquals(0x80, ack[0] & 0xff);
		assertEquals(1, ack[2]);
	}

	@Test
	public void eventsAreUploadedAndAlertsShownOutsideQuietHours() throws Exception {
		connected("13100000002", "AA:BB:CC:DD:EE:02");
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		cup.waterTemperature(40, 55);
		cup.lidOpen();
		waitFor(() -> uploaded("TEMPERATURECHG") && uploaded("HAL"));
		// The page shows the second argument of waterTemperature.
		assertEquals("55℃", page0(R.id.watertemp));
		// The lid event posts a notification with id 0 and this ticker text.
		assertEquals("杯盖超过3分钟没有盖好", shadowOf(notifications).getNotification(0).tickerText.toString());
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Quiet hours run from one hour before to one hour after now; e.g. at hour 0 they run from
		// 23:00 to 01:00, since (0 + 23) % 24 is 23.
		main.getSharedPreferences("times", Context.MODE_PRIVATE).edit()
				.putString("hour", String.format("%02d:00", (hour + 23) % 24))
				.putString("hour2", String.format("%02d:00", (hour + 1) % 24)).putBoolean("isopen", true).commit();
		cup.lowBattery(3300);
		cup.workTemperature(60);
		waitFor(() -> uploaded("LOWPOWER") && uploaded("WORKTEMPWARNING"));
		// Notification 0 still has the lid text, so the battery and work temperature events inside
		// quiet hours are uploaded without replacing it.
		assertEquals("杯盖超过3分钟没有盖好", shadowOf(notifications).getNotification(0).tickerText.toString());
	}

	@Test
	public void bindsACupFoundNearby() throws Exception {
		// Another account binds address 04 first, so the nearby list must mark it as taken.
		register("13100000004", "secret1");
		backend.bind(backend.userByPhone("13100000004").getString("code"), "AA:BB:CC:DD:EE:04", "");
		UserEntity me = signIn("13100000003");
		cup = new Cup("AA:BB:CC:DD:EE:03");
		Cup taken = new Cup("AA:BB:CC:DD:EE:04");
		main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> MainActivity.mBluetoothLeService != null);
		NearbyDiviceActivity nearby = Robolectric.setupActivity(NearbyDiviceActivity.class);
		// Advances the looper clock around the advertising so delayed scan steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		cup.advertise();
		taken.advertise();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		ListView list = (ListView) nearby.findViewById(R.id.myDivices);
		// Both cups are listed and 04 is in bindDeviceId, the addresses the adapter treats as
		// bound.
		waitFor(() -> list.getAdapter().getCount() == 2 && adapterOf(list).bindDeviceId.contains("AA:BB:CC:DD:EE:04"));
		// The cup refuses the first bind: the word is shown and the app lets the cup go
		cup.bindStatus = 1;
		list.performItemClick(null, 0, 0);
		HomeTabTest.shown(R.id.sure).findViewById(R.id.sure).performClick();
		waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the link is down and the bind dialog is hidden.
		assertTrue(!MainActivity.mConnected && !NearbyDiviceActivity.boundDialog.isShowing());
		// Every GATT connection opened to the cup must be closed.
		for (BluetoothGatt gatt : shadowOf(cup.device).getBluetoothGatts())
			assertTrue(shadowOf(gatt).isClosed());
		cup.bindStatus = 0;
		list.performItemClick(null, 0, 0);
		HomeTabTest.shown(R.id.sure).findViewById(R.id.sure).performClick();
		waitFor(() -> BoundCupService.getCups().size() == 1);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The backend records the signed-in user as the cup's owner.
		assertEquals(me.getCode(), backend.cups.get("AA:BB:CC:DD:EE:03").getString("usercode"));
		// In received, the frame just before the last 0x87 frame starts with 0x85.
		assertEquals(0x85, cup.received.get(cup.received.indexOf(lastFrame(0x87)) - 1)[0] & 0xff);
		assertTrue(nearby.isFinishing());
	}

	@Test
	public void bindingAfterAnOfflineProfileChangeBindsAndSendsTheChange() throws Exception {
		signIn("13100000013");
		cup = new Cup("AA:BB:CC:DD:EE:0E");
		main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> MainActivity.mBluetoothLeService != null);
		((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tab_me);
		main.findViewById(R.id.myinformation).performClick();
		MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		info.findViewById(R.id.sexr).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.man).performClick();
		// Choosing man with no cup bound sets the stored user's isChange to 1.
		waitFor(() -> Integer.valueOf(1).equals(UserService.getUser().getIsChange()));
		main.findViewById(R.id.mycup).performClick();
		MyDiviceActivity mine = Robolectric.buildActivity(MyDiviceActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		mine.findViewById(R.id.add).performClick();
		NearbyDiviceActivity nearby = Robolectric.buildActivity(NearbyDiviceActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		cup.advertise();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		ListView list = (ListView) nearby.findViewById(R.id.myDivices);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		HomeTabTest.shown(R.id.sure).findViewById(R.id.sure).performClick();
		// Binding is done once the cup list has one entry and a 0x82 frame has reached the cup.
		waitFor(() -> BoundCupService.getCups().size() == 1 && lastFrame(0x82) != null);
		assertTrue(!ShadowToast.showedToast("绑定失败") && MainActivity.mConnected);
		assertTrue(lastFrame(0x85) != null && lastFrame(0x87) != null);
		// Byte 13 of that 0x82 frame is 1 after choosing man.
		assertEquals(1, lastFrame(0x82)[13]);
		// isChange is back to 0 once the change went to the cup.
		assertEquals(0, (int) UserService.getUser().getIsChange());
	}

	/** Scans a QR code with the text from the home tab's popup, as the user does. */
	private void scan(String text) throws Exception {
		// Opens the home popup, starts the capture screen for result, feeds its camera one preview
		// frame showing text, and hands the capture's result back to main.
		main.findViewById(R.id.others).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.saoyisao).performClick();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		shadowOf(capture.camera).invokePreviewCallback(HomeTabTest.qrFrame(capture.camera, text));
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
	}

	@Test
	public void bindsByQrCodeAndRefusesOtherCodes() throws Exception {
		register("13100000006", "secret1");
		String other = backend.userByPhone("13100000006").getString("code");
		backend.bind(other, "AA:BB:CC:DD:EE:07", "");
		UserEntity me = signIn("13100000005");
		main = Robolectric.setupActivity(MainActivity.class);
		// An address that nobody owns asks for confirmation, binds to this user, then opens
		// MyDiviceActivity.
		scan("http://service.cupmaker.example/d8/download.htm?k=AA:BB:CC:DD:EE:06");
		waitFor(() -> HomeTabTest.shown(R.id.queding) != null);
		HomeTabTest.shown(R.id.queding).findViewById(R.id.queding).performClick();
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(me.getCode(), backend.cups.get("AA:BB:CC:DD:EE:06").getString("usercode"));
		assertEquals(MyDiviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The same code form for an address another account owns opens that owner's info screen
		// with their usercode.
		scan("http://service.cupmaker.example/d8/download.htm?k=AA:BB:CC:DD:EE:07");
		// A one-element array lets the lambda keep the intent it matched.
		Intent[] owner = new Intent[1];
		waitFor(() -> (owner[0] = shadowOf(main).getNextStartedActivity()) != null
				&& owner[0].getComponent().getClassName().equals(MyFriendScanInfoActivity.class.getName()));
		assertEquals(other, owner[0].getStringExtra("usercode"));
		// Text that is not a code of that form gives 扫描无效.
		scan("hello");
		assertEquals("扫描无效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsConnectionProgress() throws Exception {
		signIn("13100000007");
		cup = new Cup("AA:BB:CC:DD:EE:08");
		// MainActivity is set up only to bind the BLE service; BoundCupActivity is the screen
		// under test.
		Robolectric.buildActivity(MainActivity.class).setup();
		BoundCupActivity progress = Robolectric.buildActivity(BoundCupActivity.class,
				new Intent().putExtra("address", "AA:BB:CC:DD:EE:08")).setup().get();
		TextView message = (TextView) progress.findViewById(R.id.message);
		assertEquals("连接设备中...", message.getText().toString());
		waitFor(() -> MainActivity.mBluetoothLeService != null);
		MainActivity.mBluetoothLeService.connect("AA:BB:CC:DD:EE:08");
		// "已连接" on the connection, "绑定中..." 3 s later (the test's clock may already be past them)
		waitFor(() -> !message.getText().toString().equals("连接设备中..."));
		// Once the first change is seen, three seconds on the clock bring 绑定中....
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("绑定中...", message.getText().toString());
		// Dropping the link from the cup side shows 连接断开.
		cup.drop();
		waitFor(() -> message.getText().toString().equals("连接断开"));
	}

	@Test
	public void listsRenamesDisconnectsAndUnbinds() throws Exception {
		connected("13100000008", "AA:BB:CC:DD:EE:09");
		MyDiviceActivity mine = Robolectric.setupActivity(MyDiviceActivity.class);
		ListView cups = (ListView) mine.findViewById(R.id.list);
		assertEquals(1, cups.getCount());
		cups.performItemClick(null, 0, 0);
		CupDetailsActivity details = Robolectric.buildActivity(CupDetailsActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		waitFor(() -> ((TextView) details.findViewById(R.id.name)).getText().toString().equals("我的杯子"));
		details.findViewById(R.id.cupname).performClick();
		ChangeCupNameActivity rename = Robolectric.buildActivity(ChangeCupNameActivity.class,
				shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
		EditText name = (EditText) rename.findViewById(R.id.username);
		// Each name is refused with its toast: empty, unchanged, and six characters as too long;
		// the three-character name below is accepted.
		for (String[] refused : new String[][] { { "", "请填写杯子名称" }, { "我的杯子", "杯子名称没有改变" },
				{ "一二三四五六", "杯子名称过长" } }) {
			name.setText(refused[0]);
			rename.findViewById(R.id.save).performClick();
			assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
		}
		name.setText("小蓝杯");
		rename.findViewById(R.id.save).performClick();
		waitFor(() -> rename.isFinishing());
		assertEquals("小蓝杯", backend.cups.get("AA:BB:CC:DD:EE:09").getString("name"));
		// The last frame starts with 0x83 and carries the new name as UTF-8 from index 4.
		byte[] frame = cup.received.get(cup.received.size() - 1);
		assertEquals(0x83, frame[0] & 0xff);
		assertEquals("小蓝杯", new String(frame, 4, "小蓝杯".getBytes("UTF-8").length, "UTF-8"));

		details.findViewById(R.id.disconnect).performClick();
		waitFor(() -> !MainActivity.mConnected);
		details.findViewById(R.id.connect).performClick();
		// One second on the clock lets the delayed connect run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> MainActivity.mConnected);
		details.findViewById(R.id.unbound).performClick();
		waitFor(() -> BoundCupService.getCups().isEmpty() && details.isFinishing());
		// Unbinding sends a 0x86 frame to the cup and removes the backend record.
		assertEquals(0x86, cup.received.get(cup.received.size() - 1)[0] & 0xff);
		assertTrue(!backend.cups.containsKey("AA:BB:CC:DD:EE:09"));
	}

	@Test
	public void unbindsFromTheList() throws Exception {
		connected("13100000012", "AA:BB:CC:DD:EE:0D");
		MyDiviceActivity mine = Robolectric.setupActivity(MyDiviceActivity.class);
		ListView cups = (ListView) mine.findViewById(R.id.list);
		View row = cups.getAdapter().getView(0, null, cups);
		// The row of a connected cup reads 已连接.
		assertEquals("已连接", ((TextView) row.findViewById(R.id.d8num)).getText().toString());
		row.findViewById(R.id.unbind).performClick();
		waitFor(() -> BoundCupService.getCups().isEmpty() && cups.getAdapter().getCount() == 0);
		assertEquals(0x86, cup.received.get(cup.received.size() - 1)[0] & 0xff);
		assertTrue(!MainActivity.mConnected);
	}

	@Test
	public void failedUploadIsSentAgainOnReconnect() throws Exception {
		connected("13100000009", "AA:BB:CC:DD:EE:0A");
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network, the lid event is stored with flag 0.
		shadowOf(network).setActiveNetworkInfo(null);
		cup.lidOpen();
		waitFor(() -> ParemService.getCupInfo("HAL") != null);
		// The pause and idle let the failed upload finish, so the flag below is its final value
		// and not a pending one.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", flag("HAL"));
		shadowOf(network).setActiveNetworkInfo(online);
		cup.drop();
		waitFor(() -> !MainActivity.mConnected);
		// Reconnecting sends the stored event again; on the backend it follows the connect event
		// at index 0.
		MainActivity.mBluetoothLeService.connect("AA:BB:CC:DD:EE:0A");
		waitFor(() -> uploaded("HAL"));
		assertEquals("hal", backend.events.get("AA:BB:CC:DD:EE:0A").get(1).getString("kind"));
		int sent = 0;
		// Counts log entries keyed by address plus hal whose value starts with the HAL URL: one
		// offline attempt and one on reconnection.
		for (com.sytera.d8.entity.LogEntity log : com.sytera.d8.service.LogService.getLogEntity())
			sent += log.getkey().equals("AA:BB:CC:DD:EE:0Ahal") && log.getvalue().startsWith(com.sytera.d8.nets.Contants.HAL) ? 1 : 0;
		assertEquals("sent offline, then once on the reconnection", 2, sent);
	}

	/**
	 * Returns the last received frame whose first byte is type, or null if there is none.
	 */
	private byte[] lastFrame(int type) {
		byte[] found = null;
		for (byte[] frame : cup.received)
			if ((frame[0] & 0xff) == type)
				found = frame;
		return found;
	}

	@Test
	public void todaysWeatherRangeGoesToTheCupOnce() throws Exception {
		connected("13100000010", "AA:BB:CC:DD:EE:0B");
		// The weather gives 25.0℃ and 15.0℃, which the 0x84 frame carries as 25 and 15 at bytes 8
		// and 9.
		backend.setWeather("杭州市", "晴", "21℃", "35", "25.0℃", "15.0℃");
		D8Application.getInstance().getLocation().setCity("杭州市");
		MainFragment.pagerAdapter.getItem(0).refreshWeather();
		waitFor(() -> lastFrame(0x84) != null);
		byte[] weather = lastFrame(0x84);
		assertEquals(25, weather[8]);
		assertEquals(15, weather[9]);
		int frames = cup.received.size();
		// A second refresh the same day sends no new frame: the wait ends on the page text, then
		// the frame count must be unchanged.
		MainFragment.pagerAdapter.getItem(0).refreshWeather();
		waitFor(() -> page0(R.id.weather).startsWith("杭州"));
		assertEquals(frames, cup.received.size());
	}

	@Test
	public void scanFindsCupsWhenBluetoothIsTurnedOnAfterOpening() throws Exception {
		signIn("13900270010");
		cup = new Cup("AA:BB:CC:27:00:01");
		Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> MainActivity.mBluetoothLeService != null);
		// Bluetooth is off when the screen opens and turned on before the scan button is tapped.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		NearbyDiviceActivity nearby = Robolectric.setupActivity(NearbyDiviceActivity.class);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		nearby.findViewById(R.id.scan).performClick();
		cup.advertise();
		// another device nearby lists a 16-bit service
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()))
			scan.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:27:00:09"), -60, new byte[] { 2, 1, 6, 3, 3, (byte) 0x95, (byte) 0xfe, 0, 0 });
		// Twelve seconds on the clock end the scan; only the cup is listed, not the other device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		ListView list = (ListView) nearby.findViewById(R.id.myDivices);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void aConnectionGivenUpWhilePendingLetsTheNextOneThrough() throws Exception {
		signIn("13900270011");
		Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> MainActivity.mBluetoothLeService != null);
		// nothing answers at this address, so the attempt stays pending
		assertTrue(MainActivity.mBluetoothLeService.connect("AA:BB:CC:27:00:02"));
		MainActivity.mBluetoothLeService.disconnect();
		cup = new Cup("AA:BB:CC:27:00:03");
		assertTrue(MainActivity.mBluetoothLeService.connect("AA:BB:CC:27:00:03"));
		waitFor(() -> MainActivity.mConnected);
	}

	@Test
	public void unbindingTwoCupsBeforeTheRepliesRemovesBoth() throws Exception {
		UserEntity me = signIn("13900270012");
		backend.bind(me.getCode(), "AA:BB:CC:27:00:04", "");
		backend.bind(me.getCode(), "AA:BB:CC:27:00:05", "");
		Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> BoundCupService.getCups().size() == 2);
		MyDiviceActivity mine = Robolectric.setupActivity(MyDiviceActivity.class);
		ListView cups = (ListView) mine.findViewById(R.id.list);
		// both taps go out before either reply is handled, the first reply first
		for (int row = 0; row < 2; row++) {
			String address = ((com.sytera.d8.entity.BoundCupEntity) cups.getAdapter().getItem(row)).getdevice();
			cups.getAdapter().getView(row, null, cups).findViewById(R.id.unbind).performClick();
			// Waits up to 200 × 10 ms for the backend to drop the address, then 200 ms more,
			// before the next tap.
			for (int i = 0; i < 200 && backend.cups.containsKey(address); i++)
				Thread.sleep(10);
			Thread.sleep(200);
		}
		// Both cups must be gone locally and from the list.
		waitFor(() -> BoundCupService.getCups().isEmpty() && cups.getAdapter().getCount() == 0);
	}

	@Test
	public void bindFrameCarriesSeqidLowByteFirstAndAnAckPast255Binds() throws Exception {
		UserEntity me = signIn("13100000011");
		cup = new Cup("AA:BB:CC:DD:EE:0C");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MainActivity.mBluetoothLeService != null);
		// With the counter at 300 the bind frame uses 301: byte 2 is 301 & 0xff = 45 and byte 3 is
		// 301 >> 8 = 1, low byte first.
		BluetoothLeServiceTest.msg_seqid = 300;
		// isbound true makes connect send the bind frame.
		MainActivity.isbound = true;
		MainActivity.mBluetoothLeService.connect("AA:BB:CC:DD:EE:0C");
		waitFor(() -> lastFrame(0x85) != null);
		byte[] bind = lastFrame(0x85);
		// Byte 1 of the bind frame is 12.
		assertEquals(12, bind[1]);
		assertEquals(301 & 0xff, bind[2] & 0xff);
		assertEquals(301 >> 8, bind[3]);
		// Bytes 8 to 11 hold the user's code as a little-endian int.
		assertEquals(Integer.parseInt(me.getCode()), ByteBuffer.wrap(bind, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
		// The 0x87 frame and the backend binding still follow the bind frame.
		waitFor(() -> lastFrame(0x87) != null && backend.cups.containsKey("AA:BB:CC:DD:EE:0C"));
	}

	private static NearbyDiviceAdapter adapterOf(ListView list) {
		return (NearbyDiviceAdapter) list.getAdapter();
	}
}
