package com.galnotra.printlib.utils.log;

import android.util.Log;

/**
 * Library log. Level 0 prints nothing, 1 prints errors, 2 and above print debug lines too; above
 * 2 the library also saves each page it sends (PageModulesNone, GraphicProcess).
 */
public class LogOut {
	private static int logLevel = 1;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static void d(String tag, String msg) {
		if (logLevel >= 2) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (logLevel >= 1) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
