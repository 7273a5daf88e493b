/*
 * Reuses TempArcProgressbar unchanged under its own type, so drawing and setters are identical.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 弧形进度 (饮水量): 与水温的弧形进度相同
 */
public class WaterArcProgressbar extends TempArcProgressbar {

	public WaterArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
