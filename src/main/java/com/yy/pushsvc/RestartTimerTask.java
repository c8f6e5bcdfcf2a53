/*
 * Timer task that, when it fires, posts an UnavailableResultCode message to the watcher's handler,
 * with the result's code as what and the result itself as obj. Handling therefore runs on the
 * handler's thread rather than the timer thread. Without a handler it only logs.
 */
package com.yy.pushsvc;

import android.os.Handler;
import android.os.Message;

import com.yy.pushsvc.message.UnavailableResultCode;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.TimerTask;

class RestartTimerTask extends TimerTask {
	final WatcherConnection connection;
	final Handler handler;

	RestartTimerTask(WatcherConnection connection, Handler handler) {
		super();
		this.connection = connection;
		this.handler = handler;
	}

	@Override
	public void run() {
		Logger.getInstance()
				.log(LogLevel.INFO,
						"ServiceWatcher ServiceConnection.onServiceDisconnected enter");
		if (handler != null) {									
				UnavailableResultCode result = new UnavailableResultCode();
				Message unavailable = handler.obtainMessage();
				unavailable.what = result.getCode();
				unavailable.obj = result;	
				handler.sendMessage(unavailable);

		} else {
			Logger.getInstance()
					.log(LogLevel.INFO,
							"ServiceWatcher ServiceConnection.onServiceDisconnected no handler");
		}
	}

}
