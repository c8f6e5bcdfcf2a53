package com.sdk.net.http.util;

import android.util.Log;

/**
 * Logcat lines for the HTTP service and the upload SDK. The tag is a String, or else the simple
 * class name of the object; the message is formatted with String.format when arguments are given.
 */
public class Logger {
	public static void info(Object tag, String format, Object... args) {
		Log.i(tagOf(tag), format(format, args));
	}

	public static void debug(Object tag, String format, Object... args) {
		Log.d(tagOf(tag), format(format, args));
	}

	public static void trace(Object tag, String format, Object... args) {
		Log.v(tagOf(tag), format(format, args));
	}

	public static void error(Object tag, String format, Object... args) {
		Log.e(tagOf(tag), format(format, args));
	}

	private static String tagOf(Object tag) {
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	private static String format(String format, Object... args) {
		return args.length == 0 ? format : String.format(format, args);
	}
}
