// Stand-in for the crash-report SDK (com.yy.sdk.crashreport.CrashReporter): keeps the reporter's
// settings and writes reports and log lines to logcat instead of uploading them.
package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReporter {
	private static String appName;
	private static String channel;
	private static String appVersion;
	private static CrashCallback callback;

	public static void init(Context context, String name, String from) {
		appName = name;
		channel = from;
	}

	public static void setAppVersion(String version) {
		appVersion = version;
	}

	public static void setCallback(CrashCallback cb) {
		callback = cb;
	}

	public static void report(String text) {
		Log.e("CrashReporter", appName + "/" + channel + "/" + appVersion + " report: " + text);
	}

	public static void log(String text) {
		Log.w("CrashReporter", appName + " log: " + text);
	}
}
