package com.sytera.d8.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class ConnectInternet {

	private static NetworkInfo active(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	/** 是否有可用的网络连接 */
	public static boolean isConnectInternet(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		return isConnectInternet(context) && active(context).getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		return isConnectInternet(context) && active(context).getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
