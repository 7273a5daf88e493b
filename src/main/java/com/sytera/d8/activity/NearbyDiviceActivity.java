/*
 * Scans for Bluetooth LE devices that advertise the cup's service UUID, lists them, and asks the
 * server which of them are already bound to a user. If Bluetooth is on, onCreate starts a scan
 * after one second. The scan callback adds matching devices to the adapter, and after 12 seconds
 * the scan stops and all listed addresses go to D8Api.checkCupNearby, answered in checkhandler.
 * Tapping a device the server reported as bound opens its owner's profile. Tapping any other
 * device asks for confirmation and then checks that single address again through checkhandlers. If
 * the server returns no binding, that handler connects through MainActivity's shared static
 * Bluetooth service, and the GATT broadcasts then drive the static loading dialog. The tapped row
 * index in position links these steps together.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.adapter.NearbyDiviceAdapter;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.LogService;
import com.sytera.d8.utils.BytesToUuids;
import com.sytera.d8.view.BoundTostDialog;
import com.sytera.d8.view.LanYaBoundDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyDiviceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String TAG = "NearbyDiviceActivity";
	private ListView listview;
	private ImageView back;
	private BluetoothAdapter mBluetoothAdapter;
	private NearbyDiviceAdapter adapter;
	private static final int REQUEST_ENABLE_BT = 1;
	// Stops scanning after 12 seconds.
	private static final long SCAN_PERIOD = 12000;
	private boolean mScanning;
	private Handler mHandler;
	private UserEntity userEntity = null;
	private TextView scan;
	private TextView stop;
	/**
	 * Set to the activity being created in each onCreate call.
	 */
	public static NearbyDiviceActivity instances;

	/**
	 * Index of the last tapped unbound row. It is set in onItemClick before the confirmation
	 * dialog opens, and it is read by the sure click, by checkhandlers and by the connected
	 * broadcast to look up the device in the adapter.
	 */
	private int position;

	/**
	 * Static, so one loading dialog is shared by the click handler, both server handlers, the GATT
	 * receiver and the delayed dismiss.
	 */
	public static Dialog boundDialog; // 绑定杯子时显示的加载动画窗口
	
	/**
	 * Maps a device address to the usercode of its owner. Both check handlers fill it; a later
	 * answer overwrites the same key, and no entry is removed in this class.
	 */
	private HashMap<String, String> boundmap = new HashMap<String, String>();
	
	/**
	 * Receives the Nordic UART service broadcasts through LocalBroadcastManager, registered in
	 * onResume. On connect, the old dialog is dismissed before a new one is created, so only one
	 * loading dialog is on screen at a time.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED".equals(action)) {
				//解决连接之后，得到连接状态广播，然后在显示已连接弹框
				if (boundDialog != null){
					boundDialog.dismiss();
				}
				boundDialog = LanYaBoundDialog.showDialog(NearbyDiviceActivity.this, adapter.getDevice(position).getAddress(), "已连接/绑定中...");
				boundDialog.show();
			} else if ("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				if (boundDialog != null){
					boundDialog.dismiss();
				}
			} else if ("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
			} else if ("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE"
					.equals(action) && intent.getStringExtra("INFO") != null) {
				// 水杯拒绝绑定: 关闭加载窗口, 提示, 断开这个水杯
				if (boundDialog != null) {
					boundDialog.dismiss();
				}
				// The INFO extra is the cup's refusal text. After the toast, the shared service
				// disconnects and the shared connected flag is cleared.
				Toast.makeText(NearbyDiviceActivity.this, intent.getStringExtra("INFO"), Toast.LENGTH_SHORT).show();
				MainActivity.mBluetoothLeService.disconnect();
				MainActivity.mConnected = false;
			}
		}
	};

	/**
	 * Covers exactly the four actions that mGattUpdateReceiver compares against.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {// 在这里获取扫描到的蓝牙的广播
			if ("lanyasaomiao".equals(intent.getAction())) {
				adapter.getDevices().size();
			}
		}
	};

	/**
	 * Handles the batch check sent when a scan ends. A successful response is parsed as a JSON
	 * array of objects with "device" and "usercode". For example,
	 * [{"device":"d1","usercode":"u1"}] gives a bound list of ["d1"] and maps d1 to u1, and the
	 * adapter then redraws the rows. A parse error is swallowed, so the rows keep their old state.
	 */
	Handler checkhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The waiting indicator is hidden first, whatever the result code.
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				try {
					ArrayList<String> bindDeviceId = new ArrayList<String>();
					JSONArray jsons = new JSONArray((String) msg.obj);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						bindDeviceId.add(json.getString("device"));
						boundmap.put(json.getString("device"), json.getString("usercode"));
					}
					adapter.setBindDeviceId(bindDeviceId);					
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				break;
			case R.id.http_exception:
				Toast.makeText(NearbyDiviceActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(NearbyDiviceActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles the check for the single device confirmed in the dialog. The response is parsed the
	 * same way, but here an empty array means the cup is free to bind.
	 */
	Handler checkhandlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				try {
					ArrayList<String> bindDeviceId = new ArrayList<String>();
					JSONArray jsons = new JSONArray((String) msg.obj);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						bindDeviceId.add(json.getString("device"));
						boundmap.put(json.getString("device"), json.getString("usercode"));
					}
					
					if(bindDeviceId.size() == 0){//杯子没有绑定
						if (MainActivity.mBluetoothLeService != null) {
							// The current connection is dropped and the chosen address is recorded
							// in MainActivity before connecting. The result then comes back as
							// GATT broadcasts to mGattUpdateReceiver.
							MainActivity.isbound = true;
							MainActivity.mBluetoothLeService.disconnect();
							MainActivity.mConnected = false;							
							MainActivity.mDeviceAddress = adapter.getDevice(position).getAddress();							
							MainActivity.mBluetoothLeService.connect(adapter.getDevice(position).getAddress());
							
							// A 60-second fallback that dismisses whichever loading dialog is
							// current, in case no broadcast closes it. Any error from dismiss is
							// ignored.
							new Handler().postDelayed(new Runnable() { // 创建一个handler对象

								@Override
								public void run() {

									if (boundDialog != null) {
										try {
											boundDialog.dismiss();
										} catch (Exception e) {
										}

									}
								}
							}, 60000); // 自定义延时时长
						} else {
							Toast.makeText(NearbyDiviceActivity.this, "蓝牙服务启动失败，请退出应用重试",
									Toast.LENGTH_SHORT).show();
						}
					}else{//被绑定过了
						// Only one address was sent, so index 0 is that device, and its owner's
						// profile is opened instead of binding.
						boundDialog.dismiss();
						Intent intent = new Intent(NearbyDiviceActivity.this,MyFriendInfo2Activity.class);
						intent.putExtra("usercode", boundmap.get(bindDeviceId.get(0)));
						NearbyDiviceActivity.this.startActivity(intent);
					}

				} catch (Exception e) {
				}
				break;
			// The timeout, error-result and exception cases all close the loading dialog; only the
			// timeout and the exception also show a toast.
			case R.id.http_timeout:
				Toast.makeText(NearbyDiviceActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				if (boundDialog != null) {
					try {
						boundDialog.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			case R.id.http_ok_error:
				if (boundDialog != null) {
					try {
						boundDialog.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			case R.id.http_exception:
				Toast.makeText(NearbyDiviceActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				if (boundDialog != null) {
					try {
						boundDialog.dismiss();
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	// Device scan callback.
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		// onLeScan is called off the main thread, so the adapter is changed inside runOnUiThread.
		// Only devices whose advertised UUIDs include DEVICE_RW_SERVICE_UUID are added.
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				public void run() {
					ArrayList<UUID> uuids = BytesToUuids
							.parseUUIDs(scanRecord);
					if (uuids.size() > 0) {
						if (uuids.contains(Constant.DEVICE_RW_SERVICE_UUID)) {
							// add device to adapter
							adapter.addDevice(device);
							adapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	};

	// 绑定杯子结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(NearbyDiviceActivity.this, "绑定失败",
						Toast.LENGTH_SHORT).show();
				break;
			// On success, msg.obj carries the bound cup. Its address becomes the shared target and
			// is connected if the service exists, then the cup is stored and the screen closes.
			case R.id.http_ok:
				Toast.makeText(NearbyDiviceActivity.this, "绑定成功",
						Toast.LENGTH_SHORT).show();
				BoundCupEntity cup = (BoundCupEntity) msg.obj;
				if (MainActivity.mBluetoothLeService != null) {
					MainActivity.isbound = true;
					MainActivity.mDeviceAddress = cup.getdevice();
					MainActivity.mBluetoothLeService.connect(cup.getdevice());
				}
				BoundCupService.addCup(cup);
				finish();
				break;
			case R.id.http_timeout:
				Toast.makeText(NearbyDiviceActivity.this, "绑定失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(NearbyDiviceActivity.this, "绑定失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_divice);
		instances = this;
		mHandler = new Handler();
		// Use this check to determine whether BLE is supported on the device. Then you can selectively disable BLE-related features.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// A null adapter means the phone has no Bluetooth. onCreate then returns before any view
		// is bound, and onResume checks for null before using the adapter.
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			userEntity = D8Application.getInstance().getLoginUser();
			scan = (TextView) findViewById(R.id.scan);
			stop = (TextView) findViewById(R.id.stop);
			back = (ImageView) findViewById(R.id.back);
			back.setOnClickListener(this);
			scan.setOnClickListener(this);
			stop.setOnClickListener(this);

			listview = (ListView) findViewById(R.id.myDivices);
			// The list is set up whether or not Bluetooth is on, so a scan started later has it.
			adapter = new NearbyDiviceAdapter(this);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
			// Ensures Bluetooth is enabled on the device. If Bluetooth is not currently enabled, fire an intent to display a dialog asking the user to grant permission to enable it.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
				// The first scan starts one second after creation.
				new Handler().postDelayed(new Runnable() { // 创建一个handler对象

					@Override
					public void run() {
						scanLeDevice(true);
					}
				}, 1000); // 1秒后开始扫描
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBluetoothAdapter != null) {
			// Starts a classic discovery on every resume. This is separate from the LE scan that
			// fills the list.
			mBluetoothAdapter.startDiscovery();
		}
		// Registers the "lanyasaomiao" receiver on every resume; it is unregistered only in
		// onDestroy.
		registerReceiver(receiver, lanYaSaoMiaoFilter());
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		// Registered once however often the screen resumes.
		mLocalBroadcastManager.unregisterReceiver(mGattUpdateReceiver);
		mLocalBroadcastManager.registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
	}

	private static IntentFilter lanYaSaoMiaoFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("lanyasaomiao");
		return intentFilter;
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mGattUpdateReceiver);
	}

	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		LogService.saveLog("scanLeDevice", "begin");
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			LogService.saveLog("scanLeDevice", "end");
			// After SCAN_PERIOD (12 s) the scan stops and all found addresses go to the server in
			// one check; an empty list skips the request. A manual stop does not cancel this
			// runnable, so it still fires, unless a new scan replaces it first.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					judge();
					ArrayList<String> condevices = new ArrayList<String>();
					// Collects the address of every listed device, in list order, into one batch
					// for the server.
					for (int k = 0; k < adapter.mLeDevices.size(); k++) {
						condevices.add(adapter.mLeDevices.get(k).getAddress());
					}
					if (adapter.mLeDevices.size() == 0) {
						hideWaiting();
					} else {
						D8Api.checkCupNearby(condevices, checkhandler);
					}
				}
			}, SCAN_PERIOD);
			// The flag is set only after the stop runnable is posted, so the judge call at the end
			// shows the stop button.
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		// Runs for both branches, so the scan and stop buttons always match mScanning when the
		// method returns.
		judge();
	}

	/**
	 * Shows exactly one of the scan and stop buttons, chosen by mScanning.
	 */
	private void judge() {
		if (mScanning) {
			scan.setVisibility(View.GONE);
			stop.setVisibility(View.VISIBLE);
		} else {
			scan.setVisibility(View.VISIBLE);
			stop.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		// Clearing the list first keeps devices from an earlier scan out of the batch sent when
		// this scan ends.
		case R.id.scan:
			if (!mBluetoothAdapter.isEnabled()) {
				Toast.makeText(D8Application.getInstance(), "蓝牙没有打开,请打开后重试",
						Toast.LENGTH_LONG).show();
			} else {
				if (adapter != null) {
					adapter.clear();
				}
				scanLeDevice(true);
				scan.setVisibility(View.GONE);
				stop.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.stop:
			scanLeDevice(false);
			scan.setVisibility(View.VISIBLE);
			stop.setVisibility(View.GONE);
			break;
		// R.id.sure is the confirm button of the dialog from BoundTostDialog, which gets this
		// activity as its click listener in onItemClick.
		case R.id.sure:
			//添加绑定杯子的时候显示加载框				
			boundToastDialog.dismiss();
			boundDialog = LanYaBoundDialog.showDialog(this, adapter.getDevice(position).getAddress(), "连接设备中...");
			boundDialog.show();
			
			ArrayList<String> condevices = new ArrayList<String>();
			condevices.add(adapter.getDevice(position).getAddress());
			// The single address is checked again on the server before any connection is tried,
			// and the answer goes to checkhandlers.
			D8Api.checkCupNearby(condevices, checkhandlers);

			break;

		default:
			break;
		}
	}

	/**
	 * Static confirmation dialog. It is created in onItemClick and dismissed in the sure click.
	 */
	public static Dialog boundToastDialog; // 绑定杯子时确认的提示窗口

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		if (!mBluetoothAdapter.isEnabled()) {
			Toast.makeText(D8Application.getInstance(), "蓝牙没有打开,请打开后重试",
					Toast.LENGTH_LONG).show();
		} else {
			// Uses the bound list from the last batch check. A device known to be bound opens its
			// owner's profile with the usercode from boundmap and never shows the bind prompt.
			if (adapter.bindDeviceId.contains(adapter.getDevice(arg2).getAddress())) {
				Intent intent = new Intent(NearbyDiviceActivity.this,MyFriendInfo2Activity.class);
				intent.putExtra("usercode", boundmap.get(adapter.getDevice(arg2).getAddress()));
				NearbyDiviceActivity.this.startActivity(intent);
				return;
			}
			
			position = arg2;
			boundToastDialog = BoundTostDialog.showDialog(this, this);
			boundToastDialog.show();
		}
	}
	
	@Override
	public void onBackPressed() {

		// Any loading dialog is dismissed first. Then stacked waiting dialogs from BaseActivity
		// are hidden, or the screen finishes if there are none. super.onBackPressed runs in both
		// cases.
		if (boundDialog != null) {
			boundDialog.dismiss();
		}

		if (stackProgressDialogs.size() > 0) {
			hideWaiting();
		} else {
			finish();
		}
		super.onBackPressed();
	}
}
