package com.sytera.d8.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.sytera.d8.bean.LocalAddressBean;
import com.sytera.d8.common.BaseFragmentActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.service.BluetoothLeServiceTest;
import com.sytera.d8.view.MyNotificationMsg;

import java.util.List;
import java.util.Locale;

/**
 * 主页: 底部四个标签 (首页、社区、工具、我的), 各页面共用的水杯连接状态, 以及新消息通知
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		EMChatManager.MessageListener {

	public static MainActivity instance;
	public static boolean mConnected = false;
	public static String mDeviceAddress = "";
	public static boolean isbound = false;
	public static BluetoothLeServiceTest mBluetoothLeService;// 连接自己的水杯
	public static BluetoothLeServiceTest mBluetoothLeOthersService;

	private Fragment[] tabs = { new MainFragment(), null, new FriendsFragment(), null };

	Geocoder geocoder;// 由位置查城市

	/** 定位: 位置和所在城市存入 D8Application.getLocation(), 然后刷新自己页面的天气 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			LocalAddressBean local = D8Application.getInstance().getLocation();
			local.setLongitude(location.getLongitude());
			local.setLatitude(location.getLatitude());
			try {
				List<Address> addresses = geocoder.getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty())
					local.setCity(addresses.get(0).getLocality());
			} catch (Exception e) {
				e.printStackTrace();
			}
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
		group.check(R.id.tab_main);
		EMChatManager.getInstance().addMessageListener(this);
		geocoder = new Geocoder(this, Locale.CHINA);
		try {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000, 0, locationListener);
		} catch (Exception e) {
			e.printStackTrace();// 没有定位权限或定位服务
		}
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(this);
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

	/** 不是当前打开的会话的新消息, 显示通知 */
	@Override
	public void onMessage(final EMMessage message) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!message.getFrom().equals(ChatActivity.openUser))
					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0,
							new MyNotificationMsg().locationNotification(MainActivity.this, message));
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == null)
				continue;
			if (i == index && !tabs[i].isAdded())
				ft.add(R.id.content, tabs[i]);
			else if (i == index)
				ft.show(tabs[i]);
			else if (tabs[i].isAdded())
				ft.hide(tabs[i]);
		}
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();
	}
}
