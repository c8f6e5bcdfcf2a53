/*
 * Central source of the package, class, action and log-tag strings used across the push
 * components, plus the version code and a process-wide debug flag. Most names take the form prefix
 * plus app key. The parse methods reverse this by stripping the prefix and reading the rest as an
 * int.
 */
package com.yy.pushsvc;

public class ServiceNames {
	private static int versionMajor = 214;
	private static int versionMinor = 0;
	private static int versionPatch = 1;
	
	private static boolean debugEnabled = false;
	
	/**
	 * Returns -1 when the prefix is absent; for example, "com.yy.pushsrv.7" gives 7, while a
	 * non-numeric suffix makes Integer.valueOf throw NumberFormatException.
	 */
	public static int parseAppKey(String pkgName) {
		if (pkgName.startsWith("com.yy.pushsrv.")) {
			return Integer.valueOf(pkgName.substring("com.yy.pushsrv.".length())).intValue();
		}
		
		return -1;
	}
	
	/**
	 * Works like parseAppKey but with a prefix supplied by the caller.
	 */
	public static int parseSuffixInt(String className, String appPrefix) {
		if (className.startsWith(appPrefix)) {
			return Integer.valueOf(className.substring(appPrefix.length())).intValue();
		}
		
		return -1;
	}
	
	public static String getJniWatcherName() {
		return "JNIWatcher";
	}

	public static String buildAppPackageName(int appKey) {
		return "com.yy.pushsrv." + appKey;
	}
	
	/**
	 * Reverses the dynamic receiver prefix in the same way, returning -1 when the prefix is absent
	 * and throwing on a non-numeric suffix.
	 */
	public static int parseDynamicReceiverId(String className) {
		if (className.startsWith("com.yy.pushsrv.WatcherDynamicReceiver.")) {
			return Integer.valueOf(className.substring("com.yy.pushsrv.WatcherDynamicReceiver.".length())).intValue();
		}
		
		return -1;
	}
	
	public static String getDynamicReceiverPrefix() {
		return "com.yy.pushsrv.WatcherDynamicReceiver.";
	}
	
	public static String buildStaticReceiverName(int appKey) {
		return "com.yy.pushsrv.WatcherStaticReceiver." + appKey;
	}
	
	public static String getSvcWatcherAction() {
		return "com.yy.hj.svcwatcher.action";
	}

	public static String buildPushServiceName(int appKey) {
		return "com.yy.pushsrv.HJPushService." + appKey;
	}

	public static String getPushServicePrefix() {
		return "com.yy.pushsrv.HJPushService.";
	}
	
	public static String buildDynamicAppName(int appKey) {
		return "com.yy.pushsrv.appdynamic." + appKey;
	}
	
	public static String getAppDynamicPrefix() {
		return "com.yy.pushsrv.appdynamic.";
	}

	public static String getPushMsgAction() {
		return "com.yy.pushsrv.PUSH_MSG.BROADCAST_MSG";
	}
	
	public static String getPushAlarmAction() {
		return "com.yy.pushsrv.PUSH_ALARM";
	}
	
	public static int getVersionCode() {
		// Packs the three parts in base 1000: 214*1000000 + 0*1000 + 1 = 214000001, so each part
		// must stay below 1000 to avoid overlapping the next.
		return versionMajor * 1000 * 1000 + versionMinor * 1000 + versionPatch;
	}
	
	public static String getApplicationName() {
		return "Application";
	}
	
	public static String getAlarmManagerName() {
		return "AlarmManager";
	}
	
	public static String getWatcherName() {
		return "Watcher";
	}
	
	public static String getServiceName() {
		return "Service";
	}
	
	public static String getJniLogTag() {
		return "push_jni_log";
	}
	
	/**
	 * The flag only ever turns on; no method here sets it back to false.
	 */
	public static void enableDebug() {
		debugEnabled = true;
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	public static String getHJPushServiceName() {
		return "HJPushService";
	}
}
