// Stand-in for the cup, a Bluetooth LE device that can't be had here: a fake peripheral on Robolectric's
// Bluetooth shadows. It advertises the cup's service to LE scans, accepts the app's GATT connection, answers the
// frames the app writes (an ack echoing the frame's seqid, the 0x40 state frame for a data request) and sends
// drink, temperature, lid, work-temperature and low-battery events when a test or the start asks it.
package cup;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.sytera.d8.common.Constant;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Cup {

	public final BluetoothDevice device;
	/** Every frame the app wrote, in order. */
	public final List<byte[]> received = new ArrayList<byte[]>();
	/** The ack status the cup gives a bind frame (0 accepts). */
	public int bindStatus = 0;
	public int temperature = 45, vol = 300, voltage = 3700, hal = 0;

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private short seqid;

	public Cup(String address) {
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setGattConnectionInterceptor(this::connected);
	}

	/** One advertisement of the cup's service, heard by every LE scan running. */
	public void advertise() {
		byte[] record = new byte[62];
		ByteBuffer ad = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
		ad.put(new byte[] { 2, 1, 6, 17, 7 });
		ad.putLong(Constant.DEVICE_RW_SERVICE_UUID.getLeastSignificantBits());
		ad.putLong(Constant.DEVICE_RW_SERVICE_UUID.getMostSignificantBits());
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks()))
			scan.onLeScan(device, -50, record);
	}

	private void connected(final BluetoothGatt newGatt) {
		gatt = newGatt;
		app = shadowOf(gatt).getGattCallback();
		BluetoothGattService service = new BluetoothGattService(Constant.DEVICE_RW_SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(Constant.DEVICE_W_CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		notify = new BluetoothGattCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(Constant.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(notify);
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
				written(ch.getValue().clone());
			}
		});
		// A device answers later, not inside the app's connectGatt call.
		main.post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
	}

	private void written(final byte[] frame) {
		received.add(frame);
		int seq = (frame[2] & 0xff) | (frame[3] & 0xff) << 8;
		int type = frame[0] & 0xff;
		if (type == 0x80)
			return;
		if (type == 0x87)
			send(frame(0x40, 12, seq).put((byte) 0).put((byte) temperature).putShort((short) vol)
					.putShort((short) voltage).put((byte) hal).put((byte) 1));
		else
			send(frame(0, 5, seq).put((byte) (type == 0x85 ? bindStatus : 0)));
	}

	private ByteBuffer frame(int type, int length, int seq) {
		return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN).put((byte) type).put((byte) length)
				.putShort((short) seq);
	}

	private void send(ByteBuffer frame) {
		final byte[] bytes = frame.array();
		main.post(() -> {
			if (!shadowOf(gatt).isConnected())
				return;// a closed or dropped connection receives nothing
			notify.setValue(bytes);
			app.onCharacteristicChanged(gatt, notify);
		});
	}

	/** The cup reports a drink: the water before and after, how long it took, and its temperature. */
	public void drink(int before, int after, int seconds, int temp) {
		send(frame(1, 15, ++seqid).putInt((int) (System.currentTimeMillis() / 1000)).putShort((short) before)
				.putShort((short) after).put((byte) seconds).put((byte) temp).put((byte) 0));
	}

	public void waterTemperature(int before, int after) {
		send(frame(4, 9, ++seqid).put((byte) before).put((byte) after).putShort((short) vol).put((byte) hal));
	}

	public void lidOpen() {
		send(frame(3, 5, ++seqid).put((byte) 1));
	}

	public void workTemperature(int temp) {
		send(frame(5, 5, ++seqid).put((byte) temp));
	}

	public void lowBattery(int voltage) {
		send(frame(7, 6, ++seqid).putShort((short) voltage));
	}

	/** The cup goes out of range. */
	public void drop() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}
}
