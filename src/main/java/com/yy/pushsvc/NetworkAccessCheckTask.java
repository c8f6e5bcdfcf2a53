/*
 * Reads the device's current network access state and broadcasts it to one target package as a
 * "GetNetworkAccessRes" intent. It then decides whether this process stays alive. The process
 * exits unless the given package name equals the watcher's own package and the watcher has
 * started.
 */
package com.yy.pushsvc;

import android.content.Intent;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.NetworkAccess;
import com.yy.pushsvc.network.NetworkAccessUtil;

class NetworkAccessCheckTask implements Runnable {
	final ServiceWatcher watcher;
	final int appKey;
	final String targetPackage;
	final String packageName;

	NetworkAccessCheckTask(ServiceWatcher watcher, int appKey,
			String targetPackage, String packageName) {
		this.watcher = watcher;
		this.appKey = appKey;
		this.targetPackage = targetPackage;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		NetworkAccess na = new NetworkAccess(NetworkAccessUtil.getNetworkAccessState(watcher.getApplicationContext()));
		Logger.getInstance().log(LogLevel.INFO, 
				"ServiceWatcher.onCheckNetworkAccess appID=" + AppUtil.getAppKey(watcher.getApplicationContext())
				+", net access=" + na.toString());

		// The action carries the app key; for example, appKey 12 gives
		// "com.yy.pushsrv.HJPushService.12". setPackage below limits delivery to targetPackage.
		Intent response = new Intent(ServiceNames.buildPushServiceName(appKey));
		response.putExtra("IntentType", "GetNetworkAccessRes");
		response.putExtra("AppID", AppUtil.getAppKey(watcher.getApplicationContext()));
		response.putExtra("AppPackageName",watcher.getApplicationContext().getPackageName());
		response.putExtra("NetworkAccess", na.toBytes());

		response.setPackage(targetPackage);
		watcher.sendBroadcast(response);

		// A null package name takes the exit branch.
		if (packageName != null&& packageName.equals(watcher.getApplicationContext().getPackageName())&& watcher.started) {
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onCheckNetworkAccess should not exit, pkg name=" + packageName);
		} else {
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onCheckNetworkAccess should exit, pkg name=" + packageName);
			// Ping processes are stopped first because System.exit(0) ends the whole process, not
			// just this thread.
			NetworkAccessUtil.stopPingProcesses();
			System.exit(0);
		}
	}
}
