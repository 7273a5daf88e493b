package com.sytera.d8.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 全局常量
 */
public class Constant {

	/** 验证码用途: 注册 */
	public static final int YZREGISTER = 1;

	/** 手机串号, 作为每个请求的 imei; 取不到时为空 */
	public static String getDeviceId() {
		try {
			String id = ((TelephonyManager) D8Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}
}
