/*
 * Converts a dp length to pixels using the screen density, rounding to the nearest pixel: 10 dp at
 * density 1.5 gives 15.
 */
package com.sytera.d8.tools;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class Dp_Px {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
