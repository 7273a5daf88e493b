/*
 * Collects Bluetooth devices found by a scan, skipping repeats, and shows each one with its name
 * and address. Addresses listed in bindDeviceId are marked as already bound. addDevice,
 * setBindDeviceId and clear do not call notifyDataSetChanged, so the caller must call it after any
 * of them.
 */
package com.sytera.d8.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 附近的水杯: 每行显示名称和地址, 已被绑定的标出
 */
public class NearbyDiviceAdapter extends BaseAdapter {

	/**
	 * Public, and also returned by getDevices, so callers read the same list the rows are built
	 * from.
	 */
	public ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	public ArrayList<String> bindDeviceId = new ArrayList<String>();// 已被绑定的地址
	private Context ctx;

	public NearbyDiviceAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/** 扫描到的设备, 已有的不重复添加 */
	public void addDevice(BluetoothDevice device) {
		// BluetoothDevice equality compares addresses, so a device seen again in the scan is not
		// added twice.
		if (!mLeDevices.contains(device))
			mLeDevices.add(device);
	}

	public BluetoothDevice getDevice(int position) {
		return mLeDevices.get(position);
	}

	public ArrayList<BluetoothDevice> getDevices() {
		return mLeDevices;
	}

	public void setBindDeviceId(ArrayList<String> bindDeviceId) {
		// Replaces the list reference; the rows change only on the next redraw.
		this.bindDeviceId = bindDeviceId;
	}

	public void clear() {
		mLeDevices.clear();
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates the stock two-line layout only when there is no recycled row.
		if (view == null)
			view = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, null);
		BluetoothDevice device = mLeDevices.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(device.getName() == null ? "D8" : device.getName());
		((TextView) view.findViewById(android.R.id.text2)).setText(device.getAddress()
				+ (bindDeviceId.contains(device.getAddress()) ? "  已被绑定" : ""));
		return view;
	}
}
