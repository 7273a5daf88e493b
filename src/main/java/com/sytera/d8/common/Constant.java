/*
 * Shared constants for verification-code purposes, download results, the cup's Bluetooth service
 * and characteristic, image type and the helper chat account. It also has helpers that read the
 * device ID and finish a remembered group of activities.
 */
package com.sytera.d8.common;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sytera.d8.utils.PublicWay;

import java.util.UUID;

/**
 * 全局常量
 */
public class Constant {

	/** 验证码用途: 注册 */
	public static final int YZREGISTER = 1;
	/** 验证码用途: 找回密码 */
	public static final int YZFINDPASS = 2;

	/** 下载结果 */
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	public static final String ERROR = "error";

	/** 水杯的读写服务 (也用来在扫描时识别水杯) 和写特征 */
	public static final UUID DEVICE_RW_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID DEVICE_W_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	/** 打开通知的描述符 */
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	/** 图片类型: 头像 */
	public static final int HEADIMG = 1;

	/** 小助手的聊天账号 */
	public static final String msgname = "d8helper";

	/** 手机串号, 作为每个请求的 imei; 取不到时为空 */
	public static String getDeviceId() {
		try {
			// Reading the device ID needs the READ_PHONE_STATE permission. Without it, the
			// SecurityException is caught and an empty string is returned, as it is for a null ID.
			// D8Application must already be created.
			String id = ((TelephonyManager) D8Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 记下一个选择地址的页面, 选定后由 exitClose 一起关闭 */
	public static void addClose(Activity activity) {
		// Activities are held in the shared PublicWay list until exitClose runs.
		PublicWay.activityList.add(activity);
	}

	/** 关闭 addClose 记下的页面 */
	public static void exitClose() {
		for (Activity activity : PublicWay.activityList)
			activity.finish();
		// Clearing after finishing lets the next selection flow start with an empty list.
		PublicWay.activityList.clear();
	}
}
