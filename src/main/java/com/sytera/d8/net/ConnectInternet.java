/*
 * Reports whether the active network is connected, optionally only when it is of a given type
 * (WiFi or mobile).
 */
package com.sytera.d8.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class ConnectInternet {

	/** 是否有可用的网络连接 */
	public static boolean isConnectInternet(Context context) {
		return isConnected(context, -1);
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/** 当前网络已连接, 且 type 为 -1 或与网络类型相同 */
	private static boolean isConnected(Context context, int type) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// -1 means any type. With no active network, getActiveNetworkInfo returns null and the
		// result is false. Only the active network is checked, so while on WiFi isMobileConnected
		// is false even if mobile data is available.
		return info != null && info.isConnected() && (type == -1 || info.getType() == type);
	}
}
