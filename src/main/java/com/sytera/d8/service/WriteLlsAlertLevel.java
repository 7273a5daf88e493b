/*
 * Holds only a public BluetoothGatt field that callers set and read directly.
 */
package com.sytera.d8.service;

import android.bluetooth.BluetoothGatt;

public class WriteLlsAlertLevel {
	public BluetoothGatt mBluetoothGatt;
}
