// Stand-in for the stats-SDK core logger com.yy.hdpush.core.common.util.Logger: formats the
// message and writes it to logcat.
package com.yy.hdpush.core.common.util;

import android.util.Log;

public class Logger {
	private static String tagOf(Object tag) {
		return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
	}

	public static void debug(String fmt, Object[] args) {
		Log.d("HdPush", String.format(fmt, args));
	}

	public static void info(Object tag, String msg) {
		Log.i(tagOf(tag), msg);
	}

	public static void warn(Object tag, String fmt, Object... args) {
		Log.w(tagOf(tag), String.format(fmt, args));
	}

	public static void error(Object tag, String fmt, Object... args) {
		Log.e(tagOf(tag), String.format(fmt, args));
	}
}
