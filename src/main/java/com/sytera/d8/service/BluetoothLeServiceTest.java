/*
 * Runs one Bluetooth LE GATT connection to a drink-tracking device for clients bound in the same
 * process. It decodes each incoming notification frame into a text line in the static infos list,
 * broadcasts it locally, and builds outgoing command frames from a key-value map. The order of
 * calls is: bind and call getService, call initialize(), call connect(address), wait for the
 * services-discovered broadcast, enable notification, then call writeLlsAlertLevel. The msg_seqid
 * counter, boundnum and dotype link a bind frame to the ack the device returns for it. A matching
 * successful ack sends a data request and registers the cup through D8Api.addCup, whose result
 * comes back on handler.
 */
package com.sytera.d8.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.sytera.d8.activity.NearbyDiviceActivity;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.Constant;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.tools.DateTool;
import com.sytera.d8.utils.CHexConver;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * One instance serves all bound clients through mBinder. mBluetoothGatt is non-null only between
 * connect() and the next close(). readCharacteristic, writeCharacteristic,
 * setCharacteristicNotification, disconnect and writeLlsAlertLevel each check it first and do
 * nothing when it is null.
 */
@SuppressLint("SimpleDateFormat")
public class BluetoothLeServiceTest extends Service {
	private final static String TAG = BluetoothLeServiceTest.class
			.getSimpleName();

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * The address the current or last gatt was opened for. connect() compares against it to decide
	 * whether an open gatt can be reused. close() does not clear it, so the DISCONNECTED line in
	 * infos still names the device.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	private String address;

	/**
	 * Shared text log of every frame sent and received, appended from the GATT callback thread and
	 * from callers, so it is synchronized. Nothing here removes entries.
	 */
	public static List<String> infos = Collections.synchronizedList(new LinkedList<String>());

	/**
	 * Sequence number for outgoing frames, shared across instances because it is static.
	 * writeLlsAlertLevel increments it before building each frame, so the first frame after start
	 * carries 1. Because it is a short, the step after 32767 wraps to -32768.
	 */
	public static short msg_seqid = 0;

	/**
	 * Holds the msgid of the latest writeLlsAlertLevel call. broadcastUpdate checks it for 5, so
	 * failure extras are added only when the last frame written was a bind.
	 */
	private int dotype;
	/**
	 * connect() sets this to STATE_CONNECTING, and the gatt callback or disconnect() moves it on.
	 * connect() refuses to start while an attempt is still STATE_CONNECTING.
	 */
	private int mConnectionState = STATE_DISCONNECTED;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	/**
	 * Receives the platform's events for the gatt opened in connect(). Each event becomes a local
	 * broadcast, and connection changes also add a line to infos.
	 */
	@SuppressLint("NewApi")
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@SuppressLint("NewApi")
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			// Service discovery starts only once the link is up. Its result returns through
			// onServicesDiscovered, and until then getSupportedGattServices returns an empty list.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				String intentAction = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
				mConnectionState = STATE_CONNECTED;
				broadcastUpdate(intentAction);

				Log.i(TAG, "Connected to GATT server.");
				// Attempts to discover services after successful connection.
				Log.i(TAG, "Attempting to start service discovery:"
						+ mBluetoothGatt.discoverServices());
				infos.add("device:" + mBluetoothDeviceAddress
						+ " - -   CONNECTED");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				String intentAction = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
				mConnectionState = STATE_DISCONNECTED;
				Log.i(TAG, "Disconnected from GATT server.");
				broadcastUpdate(intentAction);
				// close() releases the gatt and nulls mBluetoothGatt, so the next connect() for
				// the same address opens a fresh gatt instead of reusing this one.
				close();
				infos.add("device:" + mBluetoothDeviceAddress
						+ " - -   DISCONNECTED");
			}
		}

		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Only a successful discovery is broadcast. On failure, receivers hear nothing and the
			// status goes only to the log.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				System.out.println("onServicesDiscovered received: " + status);
			}
		}

		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.i(TAG, "onCharacteristicRead");
			// A failed read is dropped without any broadcast.
			if (status == BluetoothGatt.GATT_SUCCESS)
				broadcastUpdate("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE", characteristic);
		}

		// Runs for each notification once setCharacteristicNotification has enabled it. The frame
		// is decoded and broadcast by broadcastUpdate.
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			broadcastUpdate("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE", characteristic);
			Log.i("log", characteristic.getValue().toString());
			Log.i("onCharacteristicChanged", "返回读出的值");

		}

	};

	/** The screens listen through LocalBroadcastManager, so every broadcast of this service goes there. */
	@Override
	public void sendBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Sends an intent that carries only the action. connect() also uses this for the
	 * data-available action, so a receiver of that action cannot count on the frame extra being
	 * present.
	 */
	private void broadcastUpdate(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Decodes one frame: byte 0 is the type, byte 1 the length, and bytes 2 and 3 the seqid, which
	 * getIntValue reads little-endian. For example, bytes 04 09 2A 00 give type 4 and seqid 42.
	 * Each known type becomes one pipe-separated line in infos, read from fixed offsets after that
	 * header. If an offset lies past the frame, getIntValue returns null, which String.format
	 * prints as null.
	 */
	@SuppressLint("NewApi")
	private void broadcastUpdate(String action,
			BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);

		int msg_t = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

		int msg_l = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);

		// The raw bytes feed the fallback line for unknown types, and the whole array is attached
		// to the broadcast.
		final byte[] data = characteristic.getValue();
		String stringr = CHexConver.byte2HexStr(data, data.length);
		switch (msg_t) {
		// Voltage is a UINT16 at offset 4, so six bytes are read. For example, bytes 34 12 there
		// give 0x1234 = 4660.
		case 7:// 电量不足
			String str = String
					.format("msg_type: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									0));
			String voltageInfo = (str + " | ")
					+ String.format(
							"msg_len: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 1))
					+ " | "
					+ String.format(
							"msg_seqid: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT16, 2))
					+ " | " + String.format("voltage: %d",
							characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 4))
					+"  电量不足的时候";
			infos.add(voltageInfo);
			break;
		// The temperature at offset 4 is signed, so 0xF6 reads as -10 rather than 246.
		case 5:// 工作环境温度警告
			String strs = String
					.format("msg_type: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									0));
			String warningInfo = (strs + " | ")
					+ String.format(
							"msg_len: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 1))
					+ " | "
					+ String.format(
							"msg_seqid: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT16, 2))
					+ " | "
					+ String.format(
							"temperature: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_SINT8, 4))
					+"  工作环境温度警告";
			infos.add(warningInfo);
			break;
		// Reads 15 bytes: the time as a UINT32 at 4, volumes as UINT16 at 8 and 10, then single
		// bytes at 12, 13 (signed) and 14. The time is in seconds, and multiplying by 1000L in
		// long arithmetic gives the milliseconds getTime expects. So 1000 becomes 1,000,000 ms,
		// shown in the local time zone.
		case 1:// 水量变化
			String stri = String
					.format("msg_type: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									0));
			String volumeInfo = (stri + " | ")
					+ String.format(
							"msg_len: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 1))
					+ " | "
					+ String
							.format("msg_seqid: %d",
									characteristic
											.getIntValue(
													BluetoothGattCharacteristic.FORMAT_UINT16,
													2))
					+ " | "
					+ "time:"
					+ getTime(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 4) * 1000L)
					+ " | "
					+ String.format(
							"before_vol: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT16, 8))
					+ " | "
					+ String.format(
							"after_vol: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT16, 10))
					+ " | "
					+ String.format(
							"last_sec: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 12))
					+ " | "
					+ String.format(
							"temperature: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_SINT8, 13))
					+ " | "
					+ String.format(
							"chgtype: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 14))
					+"  水量变化";
			infos.add(volumeInfo);
			break;
		// Reads nine bytes: signed before and after temperatures at 4 and 5, a SINT16 volume at 6
		// and a signed status byte at 8.
		case 4:// 温度改变
			String stri2 = String
					.format("msg_type: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									0));
			String temperatureInfo = (stri2 + " | ")
					+ String.format(
							"msg_len: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 1))
					+ " | "
					+ String
							.format("msg_seqid: %d",
									characteristic
											.getIntValue(
													BluetoothGattCharacteristic.FORMAT_UINT16,
													2))
					+ " | "
					+ String
							.format("before_temp: %d",
									characteristic.getIntValue(
											BluetoothGattCharacteristic.FORMAT_SINT8,
											4))
					+ " | "
					+ String
							.format("after_temp: %d",
									characteristic.getIntValue(
											BluetoothGattCharacteristic.FORMAT_SINT8,
											5))
					+ " | "
					+ String.format(
							"vol: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_SINT16, 6))
					+ " | "
					+ String.format(
							"hal_status: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_SINT8, 8))
					+"  水温发生变化的时候";
			infos.add(temperatureInfo);
			break;
		// The lid frame carries one status byte at offset 4.
		case 3:// 杯盖
			String stri3 = String
					.format("msg_type: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									0));
			String lidInfo = (stri3 + " | ")
					+ String.format(
							"msg_len: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 1))
					+ " | "
					+ String
							.format("msg_seqid: %d",
									characteristic
											.getIntValue(
													BluetoothGattCharacteristic.FORMAT_UINT16,
													2))
					+ " | "
					+ String.format(
							"status: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 4))
									+"  杯盖超过3分钟没有盖好";
			infos.add(lidInfo);
			break;
		// This is an ack for a frame this service sent. Offset 2 echoes the seqid the app used,
		// and offset 4 holds the status.
		case 0:// ack
			String stri4 = String
					.format("msg_type: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									0));
			String ackInfo = (stri4 + " | ")
					+ String.format(
							"msg_len: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 1))
					+ " | "
					+ String
							.format("msg_seqid: %d",
									characteristic
											.getIntValue(
													BluetoothGattCharacteristic.FORMAT_UINT16,
													2))
					+ " | "
					+ String.format(
							"ack_status: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 4))
									+"  水杯ack";
			infos.add(ackInfo);
			// A bind counts as accepted only when the acked seqid equals boundnum and the status
			// is 0. Both values are unboxed here, so the ack must be at least five bytes long. On
			// success, a msgid 7 request with the login user's code is written at once, which also
			// sets dotype to 7. The cup is then registered for mBluetoothDeviceAddress through
			// D8Api.addCup.
			if (this.boundnum == characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2)
					&& characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4) == 0) {// 绑定成功
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", D8Application.getInstance().getLoginUser()
						.getCode());
				map.put("msgid", 7);
				writeLlsAlertLevel(map);// 向杯子请求数据
				D8Api.addCup(D8Application.getInstance().getLoginUser().getCode(),
						mBluetoothDeviceAddress, "", handler);// 绑定
			} else {// 绑定失败
				// Acks for other frames also land here. The 1111 value and the INFO text are
				// added, on the same intent as the frame, only when the latest write was a bind.
				if (dotype == 5) {
					intent.putExtra(
							"com.nordicsemi.nrfUART.EXTRA_DATA",
							String.valueOf(1111));
					intent.putExtra("INFO","绑定失败");
				}
			}
			break;
		// Reads twelve bytes: the status at 4, an unsigned temperature at 5, UINT16 values at 6
		// and 8, then single bytes at 10 and 11.
		case 64:// 手机端请求水杯

			String requestType = String
					.format("msg_type: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									0));
			String requestInfo = (requestType + " | ")
					+ String.format(
							"msg_len: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 1))
					+ " | "
					+ String.format(
							"msg_seqid: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT16, 2))
					+ " | "
					+ String.format(
							"ack_status: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 4))
					+ " | "
					+ String.format(
							"temperature: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8, 5))
					+ " | "
					+ String.format(
							"vol: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT16, 6))
					+ " | "
					+ String.format(
							"voltage: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT16, 8))
					+ " | "
					+ String.format(
							"hal_status: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									10))
					+ " | "
					+ String.format(
							"is_bind: %d",
							characteristic.getIntValue(
									BluetoothGattCharacteristic.FORMAT_UINT8,
									11))
									+"  手机端请求水杯";
			infos.add(requestInfo);
			break;
		// Unknown types are logged as the bytes decoded with the default charset, followed by the
		// string CHexConver.byte2HexStr builds from them.
		default:
			infos.add(new String(data) + " - - " + stringr);
			break;
		}

		// This intent is always broadcast, even for unknown types. It carries the frame, and the
		// failure extras on a failed bind.
		intent.putExtra("frame", data);
		sendBroadcast(intent);
	}

	/**
	 * Formats epoch milliseconds in the default time zone. A new formatter is built on each call,
	 * so callers on the GATT thread and elsewhere never share one.
	 */
	public String getTime(long time) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date(time));
	}

	/**
	 * Same as getTime, but date only. For example, 0 ms gives 1970-01-01 in UTC, and may show a
	 * different day in other zones.
	 */
	public String getTime2(long time) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(time));
	}

	/**
	 * Copies data[i] through data[j] inclusive, so i=2 and j=5 copy four bytes. If j is below i-1
	 * the array size is negative and the call throws. The empty string is returned only when
	 * decoding throws UnsupportedEncodingException.
	 */
	public String getString(byte[] data, int i, int j) {

		try {
			byte[] bytes = new byte[j - i + 1];
			for (int k = 0; k < bytes.length; k++) {
				bytes[k] = data[i + k];
			}
			return new String(bytes, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * onBind hands this out, so a client in the same process can cast the IBinder and call
	 * getService to reach this instance directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeServiceTest getService() {
			return BluetoothLeServiceTest.this;
		}
	}

	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

	/**
	 * The platform calls this once all clients have unbound, so the gatt is released then rather
	 * than left open.
	 */
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Must run before connect(), because it fills mBluetoothAdapter, which connect() and the
	 * device methods check. The manager is fetched once and kept, while the adapter is fetched
	 * again on every call. Returns false when either one is unavailable.
	 */
	@SuppressLint("NewApi")
	public boolean initialize() {
		if (this.mBluetoothManager == null) {
			this.mBluetoothManager = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
			if (this.mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		this.mBluetoothAdapter = this.mBluetoothManager.getAdapter();
		if (this.mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Fails at once without an adapter, without an address, or while an attempt is pending. A
	 * repeat call for the address of a still-open gatt reconnects that gatt. Otherwise a new gatt
	 * is opened with autoConnect false, which makes one direct attempt. True only means the
	 * attempt started; the outcome arrives later as a connection broadcast.
	 */
	@SuppressLint("NewApi")
	public boolean connect(String address) {
		if ((this.mBluetoothAdapter == null) || (address == null)
				|| (this.mConnectionState == STATE_CONNECTING)) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		this.address = address;
		if ((this.mBluetoothDeviceAddress != null)
				&& (address.equals(this.mBluetoothDeviceAddress))
				&& (this.mBluetoothGatt != null)) {
			Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			if (this.mBluetoothGatt.connect()) {
				this.mConnectionState = STATE_CONNECTING;
				broadcastUpdate("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
				infos.add("device:" + this.mBluetoothDeviceAddress
						+ " - -   CONNECTING");
				return true;
			}
			return false;
		}
		// getRemoteDevice builds a device object from the address without scanning. A malformed
		// address makes it throw IllegalArgumentException.
		BluetoothDevice device = this.mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// mGattCallback receives every event for this gatt. Its connected branch uses the field
		// stored here to start service discovery.
		this.mBluetoothGatt = device
				.connectGatt(this, false, this.mGattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		this.mBluetoothDeviceAddress = address;
		mConnectionState = STATE_CONNECTING;
		broadcastUpdate("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		infos.add("device:" + this.mBluetoothDeviceAddress
				+ " - -   CONNECTING");
		System.out.println("device.getBondState=="
				+ device.getBondState());
		return true;
	}

	/**
	 * Drops the link and releases the gatt at once. Because mBluetoothGatt is null afterwards, the
	 * next connect() opens a new gatt.
	 */
	public void disconnect() {
		if ((this.mBluetoothAdapter == null) || (this.mBluetoothGatt == null)) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// close() follows at once, so the DISCONNECTED callback may never arrive for this gatt: the
		// state is set here, or a pending attempt would refuse every later connect().
		this.mBluetoothGatt.disconnect();
		mConnectionState = STATE_DISCONNECTED;
		close();
	}

	/**
	 * Does nothing when no gatt is held, so the callback, disconnect() and onUnbind can all call
	 * it. Afterwards, device calls are ignored until connect() opens a new gatt.
	 */
	public void close() {
		if (this.mBluetoothGatt == null) {
			return;
		}
		this.mBluetoothGatt.close();
		this.mBluetoothGatt = null;
	}

	/**
	 * Only queues the read. The value comes back through onCharacteristicRead as a data-available
	 * broadcast.
	 */
	@SuppressLint("NewApi")
	public void readCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		if ((this.mBluetoothAdapter == null) || (this.mBluetoothGatt == null)) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		this.mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Writes whatever value the caller already set on the characteristic. writeLlsAlertLevel
	 * builds its own frame and calls the gatt directly instead.
	 */
	@SuppressLint("NewApi")
	public void writeCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		if ((this.mBluetoothAdapter == null) || (this.mBluetoothGatt == null)) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		this.mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * The local setCharacteristicNotification call only lets the platform deliver notifications.
	 * The device starts sending them once the descriptor at Constant.CLIENT_CHARACTERISTIC_CONFIG
	 * is written. If that descriptor is absent, only the local step happens.
	 */
	@SuppressLint("NewApi")
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if ((this.mBluetoothAdapter == null) || (this.mBluetoothGatt == null)) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		this.mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID.fromString(Constant.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor != null) {
			descriptor
					.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			this.mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Returns null when no gatt is held. Otherwise it returns the gatt's known services, which
	 * stay empty until discovery finishes.
	 */
	@SuppressLint("NewApi")
	public List<BluetoothGattService> getSupportedGattServices() {
		if (this.mBluetoothGatt == null)
			return null;
		return this.mBluetoothGatt.getServices();
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * The seqid of the last bind frame, stored unsigned so it compares equal to the UINT16 the ack
	 * carries. It is 0 until the first bind.
	 */
	private int boundnum;

	/**
	 * Built when the service is constructed, so it runs on that thread's looper, where the toasts
	 * are shown. D8Api.addCup reports back through msg.what. On success, msg.obj is a
	 * BoundCupEntity, stored with BoundCupService.addCup before the activity in
	 * NearbyDiviceActivity.instances is finished. The other outcomes show msg.obj as text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok:// 绑定成功
				Toast.makeText(D8Application.getInstance(), "绑定成功",
						Toast.LENGTH_SHORT).show();
				BoundCupEntity cup = (BoundCupEntity) msg.obj;
				BoundCupService.addCup(cup);
				NearbyDiviceActivity.instances.finish();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), msg.obj + "",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds one command frame from map and writes it to the write characteristic of the device
	 * service. map needs an Integer under msgid, and the other keys depend on its value. Each
	 * known frame starts with type 0x80 plus msgid, a length byte and the 2-byte seqid from
	 * CHexConver.toBytes. If the service or characteristic is missing, it logs and returns before
	 * msg_seqid changes.
	 */
	@SuppressLint("NewApi")
	public void writeLlsAlertLevel(HashMap<String, Object> map) {

		if (mBluetoothGatt != null) {// 向杯子发送消息
			BluetoothGattService linkLossService = mBluetoothGatt
					.getService(Constant.DEVICE_RW_SERVICE_UUID);
			if (linkLossService == null) {
				showMessage("link loss Alert service not found!");
				return;
			}
			BluetoothGattCharacteristic alertLevel = linkLossService
					.getCharacteristic(Constant.DEVICE_W_CHAR_UUID);
			if (alertLevel == null) {
				showMessage("link loss Alert Level charateristic not found!");
				return;
			}
			// Whole seconds since the epoch, cast to int for the 4-byte time field. bb is reused
			// by every case that carries a time.
			int time = (int) (System.currentTimeMillis() / 1000);
			byte[] bb = CHexConver.intToBytes(time);
			String nowstr = DateTool.getNow();
			byte[] datas = null;
			// The counter steps for every frame, including the ack, which sends the caller's seqid
			// instead. If it has wrapped to -32768, case 5 masks it to 32768.
			msg_seqid++;
			// dotype is set before the frame is built, so the ack handling in broadcastUpdate
			// always sees the msgid of this latest write.
			this.dotype=(Integer) map.get("msgid");
			switch ((Integer) map.get("msgid")) {
			case 0:
				// Echoes the seqid the caller passes under msg_seqid, with status 0 at offset 8,
				// in nine bytes.
				int ack_msg_seqeid = (Integer) map.get("msg_seqid");
				datas = new byte[9];
				datas[0] = (byte) 0x80;// 消息类型
				datas[1] = 9;// 消息长度
				System.arraycopy(
						CHexConver.toBytes((short) ack_msg_seqeid),
						0, datas, 2, 2);// 消息id
				System.arraycopy(bb, 0, datas, 4, bb.length);// 时间

				datas[8] = 0;
				String sss="App>> msg_type: 80 | msg_len: 9 | msg_seqid: "
						+ ack_msg_seqeid + " | " + "time: " + nowstr
						+ " | " +

						"ack_status: " + 0 +"  手机发出的确认消息";
				infos.add(sss);

				alertLevel.setValue(datas);
				break;
			case 1:
				// The user code goes at 4 and the same current time at both 8 and 12. The type
				// value from map goes at 16. The code must parse as an int, and type as a byte.
				UserEntity me = D8Application.getInstance().getLoginUser();// 提醒
				/**
				 * UINT8 msg_type; // MSG_PACKAGE_TYPE_MSG_SET_DRINK_MSG UINT8
				 * msg_len; // 13 UINT16 msg_seqid; //消息ID UINT8 user_id[4]; //用户id
				 * UINT8 start_time[4]; //开始时间，unix时间戳 UINT8 stop_time[4]; //结束时间
				 * UINT8 mute_enable; //0:震动 *1:静音 2:不确定
				 */
				datas = new byte[17];
				datas[0] = (byte) 0x81;
				datas[1] = 13;

				System.arraycopy(CHexConver.toBytes(msg_seqid),
						0, datas, 2, 2);
				byte[] ss = CHexConver.intToBytes(Integer
						.parseInt(me.getCode()));
				System.arraycopy(ss, 0, datas, 4, ss.length);
				System.arraycopy(bb, 0, datas, 8, bb.length);
				System.arraycopy(bb, 0, datas, 12, bb.length);
				datas[16] = Byte.parseByte((map.get("type") + ""));

				String sssss="App>> msg_type: 81 | msg_len: 17 | msg_seqid: "
						+ msg_seqid +
						" | " + "userid: " + me.getCode()
						+ " | " + "time: " + nowstr + " | " + "time: "
						+ nowstr + " | " +

						"ack_status: " + map.get("type") +"  消息提醒";
				infos.add(sssss);

				alertLevel.setValue(datas);
					break;
			case 2: // 用户信息
				// The time goes at 4 and the user code at 8, then age, gender, stature, weight and
				// a constant 3 fill bytes 12 to 16. The byte casts keep the low 8 bits. For
				// example, a stature of 180 becomes 0xB4, which reads as 180 unsigned, while
				// values above 255 wrap.
				UserEntity user = D8Application.getInstance().getLoginUser();
				datas = new byte[17];
				datas[0] = (byte) 0x82;
				datas[1] = 17;

				System.arraycopy(CHexConver.toBytes(msg_seqid),
						0, datas, 2, 2);
				System.arraycopy(bb, 0, datas, 4, bb.length);
				byte[] ms = CHexConver.intToBytes(Integer.parseInt(user
						.getCode()));
				System.arraycopy(ms, 0, datas, 8, ms.length);
				// Age falls back to 0 when no birth date is stored. Byte.parseByte throws
				// NumberFormatException for an age above 127.
				if (user.getBirth() != null && !user.getBirth().equals("")) {
					datas[12] = Byte.parseByte(DateTool.getAge(user.getBirth())
							+ "");
				} else {
					datas[12] = Byte.parseByte("0");
				}
				datas[13] = Byte.parseByte(user.getGender() + "");
				int tall = user.getStature();
				datas[14] = (byte) tall;
				int weight = user.getWeight();
				datas[15] = (byte) weight;
				datas[16] = Byte.parseByte(3 + "");

				String ssss="App>> msg_type: 82 | msg_len: 17 | msg_seqid: "
						+ msg_seqid
						+ " | " + "time: " + nowstr + " | " + "user_id: "
						+ user.getCode() + " | " + "age: " + datas[12] + " | "
						+ "gender: " + user.getGender() + " | "
						+ "tall: " + user.getStature() + " | " + "Weight: "
						+ user.getWeight() + " | " + "level: "
						+ 3 +"  设置用户信息";

				infos.add(ssss);

				alertLevel.setValue(datas);
				break;

			case 3: // 杯子名字

				/**
				 * UINT8 msg_type; // MSG_PACKAGE_TYPE_MSG_ REGIST_MSG UINT8
				 * msg_len; UINT16 msg_seqid; UINT8 name[16]; //设备名称，UTF8编码
				 */

				datas = new byte[20];
				datas[0] = (byte) 0x83;
				datas[1] = 20;

				System.arraycopy(CHexConver.toBytes(msg_seqid),
						0, datas, 2, 2);

				// The name is encoded as UTF-8, and at most its first 16 bytes go into offsets 4
				// to 19. Shorter names leave the rest as zeros from the new array; for example, a
				// 5-byte name fills offsets 4 to 8.
				String s = (String) map.get("name");
				int jj = 0;
				byte[] sbyte = null;
				try {
					sbyte = s.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (sbyte.length > 16) {
					jj = 16;
				} else {
					jj = sbyte.length;
				}
				for (int i = 0; i < jj; i++) {
					datas[i + 4] = sbyte[i];
				}
				String buffer3 = "App>> msg_type: 83 | msg_len: 20 | msg_seqid: "
						+ msg_seqid + " | name: " + map.get("name")+"  设置杯子的名字";
				infos.add(buffer3);

				alertLevel.setValue(datas);
				break;

			case 4: // 环境信息

				/**
				 * UINT8 msg_type; // MSG_PACKAGE_TYPE_MSG_ SET_HALDATA_MSG
				 * UINT8 msg_len; UINT16 msg_seqid; UINT8 set_temp[4]; // UINT8
				 * h_temp; //最高水温（摄氏度） UINT8 l_temp; UINT8 humidity;
				 */
				datas = new byte[11];
				// The three values pass through their text form, so each must read as a byte from
				// -128 to 127. Anything else throws NumberFormatException.
				datas[0] = (byte) 0x84;
				datas[1] = 11;

				System.arraycopy(CHexConver.toBytes(msg_seqid),
						0, datas, 2, 2);

				System.arraycopy(bb, 0, datas, 4, bb.length);
				datas[8] = Byte.parseByte(map.get("h_temp") + "");// h_temp高温
				datas[9] = Byte.parseByte(map.get("l_temp") + "");// l_temp;低温
				datas[10] = Byte.parseByte(map.get("humidity") + "");// humidity;湿度

				String buffer4 = "App>> msg_type: 82 | msg_len: 17 | msg_seqid: "
						+ msg_seqid
						+ " | "
						+ "time: "
						+ nowstr
						+ " | "
						+ "h_temp: "
						+ map.get("h_temp")
						+ " | "
						+ "l_temp: "
						+ map.get("l_temp")
						+ " | "
						+ "humidity: " + map.get("humidity")+"  设置环境信息";

				infos.add(buffer4);

				alertLevel.setValue(datas);
				break;

			case 5: // app 给杯子绑定
				// This remembers which seqid the bind went out with, so the matching ack can be
				// recognised in broadcastUpdate; unsigned, as the ack reads it.
				this.boundnum=msg_seqid & 0xffff;
				// hh repeats the time conversion already in bb. The frame is type 0x85, with the
				// time at 4 and the numeric id from map at 8, twelve bytes in all.
				byte[] hh = CHexConver.intToBytes(time);
				datas = new byte[12];
				datas[0] = (byte) 0x85;
				datas[1] = 12;

				System.arraycopy(CHexConver.toBytes(msg_seqid),
						0, datas, 2, 2);
				System.arraycopy(hh, 0, datas, 4, hh.length);

				byte[] id = CHexConver.intToBytes(Integer.parseInt((String) map
						.get("id")));
				System.arraycopy(id, 0, datas, 8, id.length);

				String buffer5 = "APP>> msg_type: 82 | msg_len: 17 | msg_seqid: "
						+ msg_seqid
						+ " | "
						+ "time: "
						+ nowstr
						+ " | "
						+ "id: " + map.get("id")+"  绑定";

				infos.add(buffer5);

				alertLevel.setValue(datas);
				break;

			case 6: // app 给杯子解绑

				// Same 12-byte layout as the bind frame, with type 0x86. The id must be a String
				// that holds an int.
				datas = new byte[12];
				datas[0] = (byte) 0x86;
				datas[1] = 12;

				System.arraycopy(CHexConver.toBytes(msg_seqid),
						0, datas, 2, 2);
				System.arraycopy(bb, 0, datas, 4, bb.length);

				byte[] ids = CHexConver.intToBytes(Integer.parseInt((String) map
						.get("id")));
				System.arraycopy(ids, 0, datas, 8, ids.length);

				String buffer6 = "APP>> msg_type: 82 | msg_len: 17 | msg_seqid: "
						+ msg_seqid
						+ " | "
						+ "time: "
						+ nowstr
						+ " | "
						+ "id: " + map.get("id")+"  解绑";

				infos.add(buffer6);

				alertLevel.setValue(datas);

				break;
			case 7: // app 给杯子发送请求(获取杯子的信息)

				// Same layout with type 0x87. broadcastUpdate sends this with the login user's
				// code as soon as a bind is acked.
				datas = new byte[12];
				datas[0] = (byte) 0x87;
				datas[1] = 12;

				System.arraycopy(CHexConver.toBytes(msg_seqid),
						0, datas, 2, 2);
				System.arraycopy(bb, 0, datas, 4, bb.length);

				byte[] idss = CHexConver.intToBytes(Integer.parseInt((String) map
						.get("id")));
				System.arraycopy(idss, 0, datas, 8, idss.length);

				String buffers = "APP>> msg_type: 83 | msg_len: 12 | msg_seqid: "
						+ msg_seqid
						+ " | "
						+ "time: "
						+ nowstr
						+ " | "
						+

						"user_id: " + map.get("id")+"  向杯子请求数据";

				infos.add(buffers);

				alertLevel.setValue(datas);

				break;

			default:
				// Any other msgid sends the content string as the characteristic value and logs it
				// unchanged.
				alertLevel.setValue((String) map.get("content"));
				infos.add((String) map.get("content"));
				break;
			}
			// The result only says whether the write was queued, so it is logged and not acted on.
			// A data-available broadcast with no extras follows either way.
			boolean status = mBluetoothGatt.writeCharacteristic(alertLevel);
			Log.d(TAG, "writeLlsAlertLevel() - status=" + status);
			Intent intent = new Intent("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
			sendBroadcast(intent);
		}
	}

	/**
	 * Only logs at error level; nothing is shown to the user.
	 */
	private void showMessage(String msg) {
		Log.e(TAG, msg);
	}

}
