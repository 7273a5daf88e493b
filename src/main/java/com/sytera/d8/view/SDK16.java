/*
 * Wraps View.postOnAnimation, an API 16 method that runs the Runnable on the next animation frame;
 * callers need API 16 or later.
 */
package com.sytera.d8.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)  
public class SDK16 {
	@SuppressLint("NewApi")
	 public static void postOnAnimation(View view, Runnable r) {
		 view.postOnAnimation(r);
	 }
}
