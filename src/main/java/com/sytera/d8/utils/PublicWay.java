/*
 * Holds process-wide static state: a shared list of activities and a count.
 */
package com.sytera.d8.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 9;
}
