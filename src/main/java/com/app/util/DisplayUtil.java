/*
 * Converts dip to pixels using the screen density, adding 0.5 so that a caller truncating to int
 * gets the rounded value; e.g. 10 dip at density 1.5 gives 15.5, then 15.
 */
package com.app.util;

import android.content.Context;

public class DisplayUtil {
	public static float dip2px(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density + 0.5f;
	}
}
