/*
 * Retries restarting the push service on a background thread after a disconnect, when the
 * immediate restart attempt has failed.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class RestartRunnable implements Runnable {
	final WatcherConnection connection;
	final String pkgName;
	final int appKey;

	RestartRunnable(WatcherConnection connection, String pkgName, int appKey) {
		this.connection = connection;
		this.pkgName = pkgName;
		this.appKey = appKey;
	}

	@Override
	public void run() {
		Logger.getInstance()
				.log(LogLevel.INFO,
						"ServiceWatcher.mConn2PushService.onServiceDisconnected thread start");
		// Up to five attempts, sleeping 20, 40, 60, 80 and then 100 ms before each, about 300 ms
		// in all; a successful restartPushService ends the loop early.
		for (int i = 1; i <= 5; ++i) {
			try {
				Thread.sleep(i * 20);

				// An attempt does nothing while restarts are disabled, the key is -1, or the
				// package or HJPushService is no longer present.
				if (ServiceWatcher.restartService
						&& pkgName != null
						&& appKey != -1
						&& AppUtil.isPackageInstalled(connection.watcher.getApplicationContext(),
								pkgName)
						&& AppUtil.hasService(connection.watcher.getApplicationContext(),
								HJPushService.class.getName())) {
					if (connection.watcher.restartPushService()) {
						break;
					}

					Logger.getInstance()
							.log(LogLevel.INFO,
									"ServiceWatcher.mConn2PushService.onServiceDisconnected thread start");
				}
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop goes on to the next attempt.
				e.printStackTrace();
			}
		}
	}
}
