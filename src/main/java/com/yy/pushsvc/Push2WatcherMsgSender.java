/*
 * Sends control Intents to ServiceWatcher components in other apps: a stop command to every app
 * through the dynamic receiver prefix, and a new-push-service announcement only to packages
 * currently running a ServiceWatcher.
 */
package com.yy.pushsvc;

import android.app.ActivityManager;
import android.content.Intent;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.ArrayList;

public class Push2WatcherMsgSender extends BaseBroadcastSender {

	public Push2WatcherMsgSender( HJPushService hjPushServiceWatcherMgr,
			AppManager appMgr ) {
		super(hjPushServiceWatcherMgr, appMgr);
	}

	public void sendStopWatcher() {
		Logger.getInstance().log(LogLevel.INFO,
				"Push2WatcherMsgSender.stopWatcher");

		Intent intent = new Intent();
		intent.putExtra("IntentType", "StopWatcher");
		// The prefix is set on this sender immediately before broadcasting to all apps, and it
		// remains set on the instance afterwards.
		setActionPrefix(ServiceNames.getDynamicReceiverPrefix());
		sendBroadcastToAllApp(intent);
	}

	public void sendStartNewPushService() {
		Logger.getInstance().log(LogLevel.INFO,
				"Push2WatcherMsgSender.startNewPushService");
		// Running services matching the ServiceWatcher class name; entries that are null or have
		// no package name are skipped.
		ArrayList<ActivityManager.RunningServiceInfo> infoList = AppUtil.getRunningServices(context,
				ServiceWatcher.class.getName());

		ArrayList<String> pkgNameArray = new ArrayList<String>();

		if (infoList != null && infoList.size() > 0) {

			for (ActivityManager.RunningServiceInfo info : infoList) {
				if (info == null || info.service.getPackageName() == null) {
					continue;
				}
				Logger.getInstance().log(
						LogLevel.INFO,
						"Push2WatcherMsgSender.startNewPushService to pkg="
								+ info.service.getPackageName());
				pkgNameArray.add(info.service.getPackageName());
			}
		}

		// The broadcast is sent only when at least one watcher package was found, and it carries
		// this service's package name and app key.
		if (pkgNameArray != null && pkgNameArray.size() > 0) {
			Intent intent = new Intent();
			intent.setAction(ServiceNames.getSvcWatcherAction());

			intent.putExtra("IntentType", "StartNewPushService");
			intent.putExtra("AppPackageName",
					context.getApplicationContext().getPackageName());
			intent.putExtra("AppID", AppUtil.getAppKey(context));
			sendBroadcastToPackages(intent, pkgNameArray);

		}

	}

}
