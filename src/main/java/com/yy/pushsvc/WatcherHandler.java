/*
 * Handler that passes each non-null message's what and obj to ServiceWatcher.handleTask, on the
 * thread whose Looper was current when it was created.
 */
package com.yy.pushsvc;

import android.os.Handler;
import android.os.Message;

class WatcherHandler extends Handler {
	final ServiceWatcher watcher;
	
	WatcherHandler(ServiceWatcher watcher) {
		super();
		this.watcher = watcher;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg != null) {
			watcher.handleTask(msg.what, msg.obj);
		}
	}

}
