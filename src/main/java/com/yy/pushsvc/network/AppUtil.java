package com.yy.pushsvc.network;

import android.content.Context;
import android.content.Intent;

public class AppUtil {
	/**
	 * Class name of the package's launcher activity, or "" when it has none (the file logger cuts
	 * it into its tag, so it is never null).
	 */
	public static String getMainActivityName(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return launch == null ? "" : launch.getComponent().getClassName();
	}
}
