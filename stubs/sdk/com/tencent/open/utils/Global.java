// Stand-in for the QQ SDK's app globals (the SDK can't be had here): the app's package and files folder, which
// its logger com.tencent.open.a.f reads. Tencent.createInstance hands it the app.
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public class Global {

	private static volatile Context context;

	public static void setContext(Context context) {
		Global.context = context;
	}

	public static String getPackageName() {
		return context == null ? null : context.getPackageName();
	}

	public static File getFilesDir() {
		return context == null ? null : context.getFilesDir();
	}
}
