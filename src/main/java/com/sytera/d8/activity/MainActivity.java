/*
 * Hosts the four tab fragments and owns the Bluetooth cup link for the app. onCreate registers the
 * chat listener and the cup broadcast receiver, fetches friends, binds the cup service and asks
 * for location updates; onDestroy undoes each of these. Once the service binds, cupsHandler
 * connects the first bound cup. The receiver then tracks the connection, calls onCupReady after
 * service discovery and passes each data frame to onCupFrame, which acknowledges, records and
 * uploads it. Upload replies go through cupHandler and drinkHandler to the matching
 * InfomationUpdateAgain handler so records are marked as uploaded.
 */
package com.sytera.d8.activity;

import android.app.NotificationManager;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.sytera.d8.bean.LocalAddressBean;
import com.sytera.d8.common.BaseFragmentActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.entity.ParemEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.BluetoothLeServiceTest;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.InfomationUpdateAgain;
import com.sytera.d8.service.MyFriendsService;
import com.sytera.d8.service.ParemService;
import com.sytera.d8.service.UserService;
import com.sytera.d8.view.MyNotification;
import com.sytera.d8.view.MyNotificationMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 主页: 底部四个标签 (首页、社区、工具、我的), 各页面共用的水杯连接状态, 以及新消息通知
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		EMChatManager.MessageListener {

	/**
	 * Set in onCreate; static so other screens can reach the running main page.
	 */
	public static MainActivity instance;
	/**
	 * Flipped by cupReceiver on connect and disconnect broadcasts; this file only writes it.
	 */
	public static boolean mConnected = false;
	/**
	 * Taken from the first bound cup; every frame is recorded and uploaded against this address.
	 */
	public static String mDeviceAddress = "";
	/**
	 * When true, the next onCupReady sends message id 5 instead of 7 and clears the flag, so it
	 * affects a single ready event.
	 */
	public static boolean isbound = false;
	public static BluetoothLeServiceTest mBluetoothLeService;// 连接自己的水杯
	public static BluetoothLeServiceTest mBluetoothLeOthersService;

	/**
	 * The order must match the buttons in R.id.tabs, because onCheckedChanged maps the checked
	 * button's child index into this array.
	 */
	private Fragment[] tabs = { new MainFragment(), new CommunityFragment(), new FriendsFragment(), new MyCenterFragment() };

	Geocoder geocoder;// 由位置查城市

	/** 定位: 位置和所在城市存入 D8Application.getLocation(), 然后刷新自己页面的天气 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The bean is shared and changed in place; the coordinates are kept even when the city
			// lookup fails.
			LocalAddressBean local = D8Application.getInstance().getLocation();
			local.setLongitude(location.getLongitude());
			local.setLatitude(location.getLatitude());
			try {
				// Asks for at most one address; lookup exceptions are caught, so the stored
				// coordinates stay.
				List<Address> addresses = geocoder.getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty())
					local.setCity(addresses.get(0).getLocality());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The weather needs a city, so nothing refreshes until one has been found.
			if (local.getCity() != null && MainFragment.pagerAdapter != null)
				MainFragment.pagerAdapter.getItem(0).refreshWeather();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		RadioGroup group = (RadioGroup) findViewById(R.id.tabs);
		group.setOnCheckedChangeListener(this);
		// Checking the first tab here fires onCheckedChanged, which adds the first fragment.
		group.check(R.id.tab_main);
		EMChatManager.getInstance().addMessageListener(this);
		geocoder = new Geocoder(this, Locale.CHINA);
		IntentFilter filter = new IntentFilter();
		// Every action gets the same prefix, so cupReceiver can match them by suffix.
		for (String action : new String[] { "ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTED",
				"ACTION_GATT_SERVICES_DISCOVERED", "ACTION_DATA_AVAILABLE" })
			filter.addAction("com.nordicsemi.nrfUART." + action);
		LocalBroadcastManager.getInstance(this).registerReceiver(cupReceiver, filter);
		D8Api.getFriendList(friendsHandler);
		// BIND_AUTO_CREATE creates the service if needed; setup continues in cupConnection.
		bindService(new Intent(this, BluetoothLeServiceTest.class), cupConnection, Context.BIND_AUTO_CREATE);
		// Network provider, at most once every 10 minutes (600000 ms), with no minimum distance.
		try {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000, 0, locationListener);
		} catch (Exception e) {
			e.printStackTrace();// 没有定位权限或定位服务
		}
	}

	/** 水杯服务: 连上后初始化, 连接绑定的水杯; 没有绑定时提示绑定 */
	private final ServiceConnection cupConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeServiceTest.LocalBinder) service).getService();
			// Initialized before the cup list is fetched, because cupsHandler connects through
			// this instance.
			mBluetoothLeService.initialize();
			D8Api.getCupList(D8Application.getInstance().getLoginUser().getCode(), cupsHandler);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;
		}
	};

	/** 服务器上绑定的水杯存入本地 (取不到时用本地的), 然后连接第一个 */
	private final Handler cupsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A failed fetch leaves local storage untouched, so the cups saved last time are used.
			if (msg.what == R.id.http_ok)
				BoundCupService.saveCups((List<BoundCupEntity>) msg.obj);
			if (mBluetoothLeService == null)
				return;// 已退出登录
			List<BoundCupEntity> cups = BoundCupService.getCups();
			if (cups.isEmpty()) {
				if (MainFragment.instance != null)
					MainFragment.instance.nobound();
			} else {
				// Only the first cup in the list is connected.
				mDeviceAddress = cups.get(0).getdevice();
				mBluetoothLeService.connect(mDeviceAddress);
			}
		}
	};

	/** 好友列表存入本地: 首页上好友的页面由它取备注和昵称 */
	private final Handler friendsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.http_ok)
				MyFriendsService.saveFriends((List<MyFriendsEntity>) msg.obj);
		}
	};

	/** 水杯服务的广播: 连接状态, 服务发现, 水杯发来的数据帧 */
	private final BroadcastReceiver cupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any other broadcast that carries a frame byte array is treated as cup data.
			if (action.endsWith("ACTION_GATT_CONNECTED")) {
				mConnected = true;
			} else if (action.endsWith("ACTION_GATT_DISCONNECTED")) {
				mConnected = false;
			} else if (action.endsWith("ACTION_GATT_SERVICES_DISCOVERED")) {
				onCupReady();
			} else if (intent.getByteArrayExtra("frame") != null) {
				onCupFrame(intent.getByteArrayExtra("frame"));
			}
		}
	};

	/** 打开水杯的通知; 绑定时发送绑定帧, 否则请求水杯的数据; 补传没有上传成功的数据 */
	private void onCupReady() {
		// Turns on notifications for every notify-capable characteristic of the read/write service
		// so that frames arrive as broadcasts.
		for (BluetoothGattService service : mBluetoothLeService.getSupportedGattServices())
			if (service.getUuid().equals(Constant.DEVICE_RW_SERVICE_UUID))
				for (BluetoothGattCharacteristic ch : service.getCharacteristics())
					if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
						mBluetoothLeService.setCharacteristicNotification(ch, true);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("msgid", isbound ? 5 : 7);
		map.put("id", D8Application.getInstance().getLoginUser().getCode());
		isbound = false;
		mBluetoothLeService.writeLlsAlertLevel(map);
		// Pending uploads are retried each time the cup becomes ready.
		uploads.updateDatas();
		if (D8Application.getInstance().getLocation().getCity() != null && MainFragment.pagerAdapter != null)
			MainFragment.pagerAdapter.getItem(0).refreshWeather();
	}

	/** 水杯发来的一帧: 回复确认, 上传 (失败的留给 InfomationUpdateAgain 补传), 刷新首页, 提醒; 水杯的状态之后发它没有连接时改过的资料 */
	private void onCupFrame(byte[] f) {
		// Byte 0 is the frame type and bytes 2-3 are its sequence id; a type of 0 is neither
		// acknowledged nor handled.
		int type = f[0] & 0xff;
		if (type == 0)
			return;
		HashMap<String, Object> ack = new HashMap<String, Object>();
		// The acknowledgement with message id 0 echoes the sequence id and goes out before the
		// frame is processed.
		ack.put("msgid", 0);
		ack.put("msg_seqid", u16(f, 2));
		mBluetoothLeService.writeLlsAlertLevel(ack);
		String device = mDeviceAddress;
		switch (type) {
		case 1:// 水量变化
			// Bytes 4-7 form a 32-bit count of seconds that is turned into milliseconds; e.g.
			// bytes 10 00 00 00 give 16 s, so 16000 ms.
			String begintime = mBluetoothLeService.getTime((u16(f, 4) | (long) u16(f, 6) << 16) * 1000L);
			// Every case records the frame with save before uploading, so a failed upload stays
			// marked "0" for retry.
			save("DRINKWATER", device, f[13], u16(f, 8), u16(f, 10), begintime, f[12] & 0xff);
			D8Api.waterChange(device, f[13], u16(f, 8), u16(f, 10), begintime, f[12] & 0xff, drinkHandler);
			break;
		case 3:// 杯盖超过3分钟没有盖好
			save("HAL", device, f[4] & 0xff);
			D8Api.hal(device, f[4] & 0xff, cupHandler);
			MyNotification.showNotification(this, "杯盖超过3分钟没有盖好");
			break;
		case 4:// 水温变化
			// Bytes 4, 5 and 8 are passed as signed bytes, and bytes 6-7 are cast to short, so
			// 0xFFFF becomes -1; byte 5 also goes to the home page.
			save("TEMPERATURECHG", device, f[4], f[5], (short) u16(f, 6), f[8]);
			D8Api.temperature(device, f[4], f[5], (short) u16(f, 6), f[8], cupHandler);
			if (MainFragment.pagerAdapter != null)
				MainFragment.pagerAdapter.getItem(0).refreshTemp(f[5]);
			break;
		case 5:// 工作环境温度警告
			save("WORKTEMPWARNING", device, f[4]);
			D8Api.workTemp(device, f[4], cupHandler);
			MyNotification.showNotification(this, "水杯工作环境温度异常");
			break;
		case 7:// 电量不足
			save("LOWPOWER", device, u16(f, 4));
			D8Api.lowPower(device, u16(f, 4), cupHandler);
			MyNotification.showNotification(this, "水杯电量不足，请及时充电");
			break;
		case 0x40:// 水杯的状态
			// Unlike the temperature case, byte 5 is read unsigned here, so 0xC8 gives 200.
			save("ACKQUERY", device, f[5] & 0xff, u16(f, 6), u16(f, 8), f[10] & 0xff);
			D8Api.initCupData(device, f[5] & 0xff, u16(f, 6), u16(f, 8), f[10] & 0xff, cupHandler);
			if (MainFragment.pagerAdapter != null)
				MainFragment.pagerAdapter.getItem(0).refreshTemp(f[5] & 0xff);
			UserEntity user = D8Application.getInstance().getLoginUser();
			if (Integer.valueOf(1).equals(user.getIsChange())) {// 水杯没有连接时改过的资料: 绑定帧的确认之后才发
				HashMap<String, Object> info = new HashMap<String, Object>();
				// Message id 2 is sent once, then the flag is cleared and saved so the same change
				// is not sent again.
				info.put("msgid", 2);
				mBluetoothLeService.writeLlsAlertLevel(info);
				user.setIsChange(0);
				UserService.updateUserEntity(user);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Little-endian: bytes 0x34, 0x12 give 0x1234, which is 4660.
	 */
	private static int u16(byte[] f, int i) {
		return (f[i] & 0xff) | (f[i + 1] & 0xff) << 8;
	}

	/** 记下一次上传, 最后一个值是否已上传: "0" 否, 上传成功后为 "1" */
	private static void save(String name, Object... values) {
		// values[0], the device address, goes into value; the rest fill value1 onward, with "0"
		// right after the last one. E.g. save("HAL", dev, 3) gives value dev, value1 "3", value2
		// "0", and value3 to value6 null.
		ParemEntity parem = new ParemEntity();
		parem.setid(name);
		parem.setvalue(String.valueOf(values[0]));
		String[] v = new String[7];
		for (int i = 1; i < values.length; i++)
			v[i] = String.valueOf(values[i]);
		v[values.length] = "0";
		parem.setvalue1(v[1]);
		parem.setvalue2(v[2]);
		parem.setvalue3(v[3]);
		parem.setvalue4(v[4]);
		parem.setvalue5(v[5]);
		parem.setvalue6(v[6]);
		ParemService.setCupInfo(parem);
	}

	/** 补传没有上传成功的数据; 它的 handler 在上传成功后标记为已上传 */
	private final InfomationUpdateAgain uploads = new InfomationUpdateAgain();

	/** 上传成功后交给对应的 handler 标记 (arg1: 1 连接, 2 电量, 3 工作环境温度, 4 杯盖, 5 水温) */
	private final Handler cupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 picks the handler by position in this array; position 0 holds no handler.
			if (msg.what == R.id.http_ok)
				new Handler[] { null, uploads.ackqueryhandler, uploads.lowpowerhandler, uploads.worktempwaringhandler,
						uploads.halhandler, uploads.temperaturechghandler }[msg.arg1].handleMessage(msg);
		}
	};

	/** 喝水上传成功: 标记为已上传, 首页显示新的得分和水量 */
	private final Handler drinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.http_ok) {
				// arg1 and arg2 are passed on in that order as the new score and water amount.
				uploads.drinkwaterHandler.handleMessage(msg);
				if (MainFragment.pagerAdapter != null)
					MainFragment.pagerAdapter.getItem(0).refreshWater(msg.arg1, msg.arg2);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate, in the same order.
		EMChatManager.getInstance().removeMessageListener(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cupReceiver);
		unbindService(cupConnection);
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

	/** 不是当前打开的会话的新消息, 显示通知; 对方同意了我的关注请求时, 首页加上对方的页面 */
	@Override
	public void onMessage(final EMMessage message) {
		runOnUiThread(new Runnable() {
			public void run() {
				// A missing stag attribute gives null, and calling equals on the literal keeps
				// that case from failing.
				if ("concernagree".equals(message.getStringAttribute("stag", null))) {
					UserService.addConcern(message.getFrom());
					if (MainFragment.instance != null && MainFragment.instance.isAdded())
						MainFragment.instance.addConcern(message.getFrom());
				}
				// Notification id 0 means each new message replaces the previous notification.
				if (!message.getFrom().equals(ChatActivity.openUser))
					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0,
							new MyNotificationMsg().locationNotification(MainActivity.this, message));
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Index of the checked button among the group's children, which is also its index in tabs.
		int index = group.indexOfChild(group.findViewById(checkedId));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == null)
				continue;
			// A tab is added on its first selection and only shown after that; the others are
			// hidden rather than removed, so their state is kept.
			if (i == index && !tabs[i].isAdded())
				ft.add(R.id.content, tabs[i]);
			else if (i == index)
				ft.show(tabs[i]);
			else if (tabs[i].isAdded())
				ft.hide(tabs[i]);
		}
		ft.commit();
		// Runs the commit at once instead of later on the main thread, so isAdded() is already
		// accurate on the next switch.
		getSupportFragmentManager().executePendingTransactions();
	}
}
