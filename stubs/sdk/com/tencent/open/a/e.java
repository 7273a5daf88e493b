// Stand-in for the QQ SDK's logcat writer (the SDK can't be had here): its logger f sends every message here.
package com.tencent.open.a;

import android.util.Log;

public class e {

	public static final e a = new e();

	/** Level bits 1, 2, 4, 8, 16, 32 are logcat's VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT. */
	static int priority(int level) {
		return Log.VERBOSE + Integer.numberOfTrailingZeros(level);
	}

	public void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
		Log.println(priority(level), tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
	}
}
