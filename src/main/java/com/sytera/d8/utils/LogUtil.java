/*
 * Passes debug messages to Log.d only when BuildConfig.DEBUG is set. In release builds the call
 * does nothing.
 */
package com.sytera.d8.utils;

import android.util.Log;

import com.sytera.d8.activity.BuildConfig;

/**
 * 调试日志, 只在 DEBUG 版本输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(tag, msg);
	}
}
