/*
 * Calls watcherInit up to five times, sleeping 0, 10, 20, 30 and 40 ms before each attempt, and
 * stops at the first result other than -1.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class WatcherInitRetry implements Runnable {
	final HJPushService service;
	
	WatcherInitRetry(HJPushService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		for (int i = 0; i < 5; ++i) {
			try {
				Thread.sleep(i * 10);
			} 
			catch (InterruptedException ev) {
				// An interrupted sleep is logged, and the init attempt for that round still runs.
				Logger.getInstance().log(LogLevel.WARN, 
						"HJPushService.doWatcherInitWithRetry failed: "
						+ ExceptionFormatter.describeException(ev));
			}
			
			Logger.getInstance().log(LogLevel.INFO,
					"onStartCommand thread try to init watcher times: " + i);
			int iRes = service.watcherInit();
			if (iRes != -1) {
				break;
			}
		}
	}
}
