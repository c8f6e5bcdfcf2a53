/*
 * Reacts to package removal broadcasts by dropping the removed package's apps from the watcher's
 * app manager and, when that package hosted the push service, having the watcher start a new one.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class PackageReceiver extends BroadcastReceiver {
	final ServiceWatcher watcher;

	PackageReceiver(ServiceWatcher watcher) {
		super();
		this.watcher = watcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.getInstance().log(LogLevel.INFO,
				"ServiceWatcher.mSysReceiver.onReceive");
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String removedPackageName = intent.getDataString();
			// The data string has the form package:com.example.app; the prefix is cut so the bare
			// name, here com.example.app, can be matched against stored package names.
			if (removedPackageName != null
					&& removedPackageName.startsWith("package:")) {
				removedPackageName = removedPackageName
						.substring("package:".length());
			}

			watcher.appManager.removeAppsByPackage(removedPackageName);

			Logger.getInstance().log(
					LogLevel.INFO,
					"ServiceWatcher.mSysReceiver.onReceive removedPackageName="
							+ removedPackageName);
			// Only a match with the package recorded as hosting the push service starts a new
			// service.
			if (removedPackageName != null && watcher.servicePackageName != null
					&& removedPackageName.equals(watcher.servicePackageName)) {
				watcher.startNewPushService();
			}
		}
	}

}
