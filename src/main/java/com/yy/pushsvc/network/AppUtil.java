package com.yy.pushsvc.network;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Package, process and service queries of the push service, and the app's push settings from the
 * manifest meta-data.
 */
public class AppUtil {
	/**
	 * The app's push key, meta-data "appKey"; 0 when it can't be read.
	 */
	public static int getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getInt("appKey");
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The push service action, meta-data "PushServiceAction"; null when not set.
	 */
	public static String getServiceAction(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getString("PushServiceAction");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getClassName(Context context) {
		return context.getClass().getName();
	}

	/**
	 * Name of this process; the package name when the process list doesn't hold it.
	 */
	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == android.os.Process.myPid()) {
					return info.processName;
				}
			}
		}
		return context.getPackageName();
	}

	/**
	 * Class name of the package's launcher activity, or "" when it has none (the file logger cuts
	 * it into its tag, so it is never null).
	 */
	public static String getMainActivityName(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return launch == null ? "" : launch.getComponent().getClassName();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Running services of the given class, in any package.
	 */
	public static ArrayList<ActivityManager.RunningServiceInfo> getRunningServices(Context context, String className) {
		ArrayList<ActivityManager.RunningServiceInfo> result = new ArrayList<ActivityManager.RunningServiceInfo>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service != null && info.service.getClassName().equals(className)) {
					result.add(info);
				}
			}
		}
		return result;
	}

	public static boolean isServiceRunning(Context context, String className) {
		return getRunningServices(context, className).size() > 0;
	}

	public static boolean isServiceRunning(Context context, String pkgName, String className) {
		for (ActivityManager.RunningServiceInfo info : getRunningServices(context, className)) {
			if (info.service.getPackageName().equals(pkgName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Package of the running service of the given class, or null when none runs.
	 */
	public static String getServicePackageName(Context context, String className) {
		ArrayList<ActivityManager.RunningServiceInfo> list = getRunningServices(context, className);
		return list.size() > 0 ? list.get(0).service.getPackageName() : null;
	}

	/**
	 * Pid of the running service of the given class, or -1 when none runs.
	 */
	public static int getServicePid(Context context, String className) {
		ArrayList<ActivityManager.RunningServiceInfo> list = getRunningServices(context, className);
		return list.size() > 0 ? list.get(0).pid : -1;
	}

	/**
	 * Logs every running service of the given class.
	 */
	public static void checkServiceRunning(Context context, String className) {
		for (ActivityManager.RunningServiceInfo info : getRunningServices(context, className)) {
			Logger.getInstance().log(LogLevel.INFO, "AppUtil.checkServiceRunning " + info.service.flattenToString()
					+ ", pid=" + info.pid + ", process=" + info.process);
		}
	}

	/**
	 * Whether this package declares a service of the given class.
	 */
	public static boolean hasService(Context context, String className) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			if (info.services != null) {
				for (ServiceInfo service : info.services) {
					if (service.name.equals(className)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static boolean isPackageInstalled(Context context, String pkgName) {
		try {
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean canLaunchApp(Context context, String pkgName) {
		return context.getPackageManager().getLaunchIntentForPackage(pkgName) != null;
	}

	public static boolean canLaunchActivity(Context context, String pkgName, String className) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkgName, className));
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	public static boolean isAppRunning(Context context, String pkgName) {
		return getAppProcess(context, pkgName) != null;
	}

	public static boolean isAppInForeground(Context context, String pkgName) {
		ActivityManager.RunningAppProcessInfo info = getAppProcess(context, pkgName);
		return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	private static ActivityManager.RunningAppProcessInfo getAppProcess(Context context, String pkgName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.processName.equals(pkgName)) {
					return info;
				}
			}
		}
		return null;
	}
}
