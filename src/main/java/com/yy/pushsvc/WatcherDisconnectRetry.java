/*
 * Background retry that rebinds the watcher after a disconnect, using the values captured at
 * disconnect time. It makes up to five attempts with sleeps of 0, 10, 20, 30 and 40 ms (100 ms in
 * total). It stops at the first successful startAndBindWatcher, and it checks whether the package
 * is installed again before each attempt.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class WatcherDisconnectRetry  implements Runnable {
	final WatcherConnection2 outer;
	final boolean watcherStopped;
	final String packageName;
	final int appKey;
	
	WatcherDisconnectRetry(WatcherConnection2 outer, 
			boolean watcherStopped, String packageName, int appKey) {
		this.outer = outer;
		this.watcherStopped = watcherStopped;
		this.packageName = packageName;
		this.appKey = appKey;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < 5; ++i) {
			try {
				Thread.sleep(i * 10);
				if (!watcherStopped && packageName != null && AppUtil.isPackageInstalled(outer.service.getApplicationContext(), packageName)) {
					if (appKey != -1) {
						if (outer.service.startAndBindWatcher(appKey)) {
							return;
						}
					}
				}
			} 
			catch (InterruptedException ev) {
				// An interruption cuts that sleep short and skips that attempt, and the loop goes
				// on with the next one.
				Logger.getInstance().log(LogLevel.WARN, 
						"JPushService.mConn2Watcher.onServiceDisconnected thread failed: "
						+ ExceptionFormatter.describeException(ev));
			}
		}
	}
}
