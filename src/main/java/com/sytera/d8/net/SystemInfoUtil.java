/*
 * Reads telephony and package data through an Android Context: a fixed serial-number string whose
 * real identifiers are only logged, the app's version name and code, and a check on whether a
 * device id is present. The methods share no state. Only getSerialNumber lets telephony errors
 * reach its caller; the others catch their own exceptions.
 */
package com.sytera.d8.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SystemInfoUtil {
	private static final String TAG = "SystemInfoUtil";
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static boolean FLAG_NEW_VERSION = false;
	public static boolean FLAG_DOWN_STORE = false;
	public static boolean ISPC = false;

	/**
	 * 获取串号
	 * 
	 * 设备号只用于日志输出，返回的是固定串号
	 */
	public static String getSerialNumber(Context nCtx) {
		String deviceid = "";
		String simSerialNumber = "";
		String tel = "";

		TelephonyManager telephonyManager = (TelephonyManager) nCtx
				.getSystemService(Context.TELEPHONY_SERVICE);

		deviceid = telephonyManager.getDeviceId();
		tel = telephonyManager.getLine1Number();
		simSerialNumber = telephonyManager.getSimSerialNumber();
		// Null becomes "" for the id and the phone number. The SIM serial is only trimmed when
		// present, so it can stay null.
		if (null == deviceid) {
			deviceid = "";
		} else {
			deviceid = deviceid.trim();
		}

		if (null == simSerialNumber) {
		} else {
			simSerialNumber = simSerialNumber.trim();
		}

		if (null == tel) {
			tel = "";
		} else {
			tel = tel.trim();
		}

		Log.d(TAG, "deviceid=" + deviceid + ", tel=" + tel);

		// A decimal id that fits in a long is rewritten as uppercase hex, e.g. "255" becomes "FF".
		// Any other text throws NumberFormatException, which is caught and keeps the trimmed id.
		try {
			long nDeviceID = Long.parseLong(deviceid);
			deviceid = Long.toHexString(nDeviceID).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "deviceid=" + deviceid + ", tel=" + tel);

		// The same constant is returned whatever the telephony data holds; the work above only
		// feeds the log.
		return "A76E4DE8";
	}

	/** 返回当前程序版本名 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty name and a failed lookup all yield "", because versionName starts
			// empty.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
		return versionName;
	}

	/** 返回当前程序版本号 */
	public static int getAppVersionCode(Context context) {
		// Falls back to 1 when the package lookup throws.
		int versionCode = 1;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;

		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
		return versionCode;
	}

	public static boolean checkEnviromentOnPC(Context nCtx) {
		// Because this starts true, any exception reports a PC. Only a non-null id other than the
		// all-zero literal gives false.
		boolean isPC = true;

		try {
			TelephonyManager telephonyManager = (TelephonyManager) nCtx
					.getSystemService(Context.TELEPHONY_SERVICE);

			String deviceid = telephonyManager.getDeviceId();
			telephonyManager.getLine1Number();
			telephonyManager.getSimSerialNumber();

			if (deviceid == null) {
				isPC = true;
			} else if ("000000000000000".equals(deviceid)) {
				isPC = true;
			} else {
				isPC = false;
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		return isPC;
	}
}
