/*
 * Debug logging switch: log writes to Logcat at debug level only while enabled is true.
 */
package com.app.util;

import android.util.Log;

/**
 * 调试开关
 */
public class DebugConfig {
	public static boolean enabled = false;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
