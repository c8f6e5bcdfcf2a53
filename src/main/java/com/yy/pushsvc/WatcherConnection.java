/*
 * ServiceConnection that ServiceWatcher uses for the push service; connecting only sets
 * serviceBound. On disconnect it takes one of three paths. If WatcherStub.startNewPushService set
 * pushAppKeyMatched, it starts a new service and clears the flag. If the JNI watcher process is
 * reported gone, it restarts the service at once and falls back to a RestartRunnable thread.
 * Otherwise it schedules a RestartTimerTask that later posts an unavailable message to the
 * watcher's handler.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.Timer;

class WatcherConnection implements ServiceConnection {
	final ServiceWatcher watcher;
	private Timer restartTimer;

	WatcherConnection(ServiceWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		watcher.serviceBound = true;

		Logger.getInstance().log(LogLevel.INFO,
				"ServiceWatcher.mConn2PushService.onServiceConnected");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		watcher.serviceBound = false;

		Logger.getInstance().log(
				LogLevel.INFO,
				"ServiceWatcher.mConn2PushService.onServiceDisconnected "
						+ (ServiceWatcher.pushAppKeyMatched ? "start new "
								: "restart ") + "push service");
		// pushAppKeyMatched is one-shot, cleared once the new service is started. Otherwise an
		// isJNIWatcherExist result of 0 is taken as the JNI watcher being gone; with no
		// jniWatcherName that check is skipped and the timer path runs.
		if (ServiceWatcher.pushAppKeyMatched) {
			Logger.getInstance()
					.log(LogLevel.INFO,
							"ServiceWatcher.mConn2PushService.onServiceDisconnected start new service");
			watcher.startNewPushService();
			ServiceWatcher.pushAppKeyMatched = false;
		} else if (watcher.jniWatcherName != null
				&& nativeHelper.isJNIWatcherExist(watcher.jniWatcherPid,
						watcher.jniWatcherName.getBytes()) == 0) {
			// JNIWatcher不存在
			Logger.getInstance()
					.log(LogLevel.INFO,
							"ServiceWatcher.mConn2PushService.onServiceDisconnected JNIWatcher be killed, pid="
									+ watcher.jniWatcherPid
									+ ", pkg name="
									+ watcher.jniWatcherName);

			if (ServiceWatcher.restartService
					&& watcher.servicePackageName != null
					&& watcher.pushAppKey != -1
					&& AppUtil.isPackageInstalled(watcher
							.getApplicationContext(), watcher.servicePackageName)) {
				Logger.getInstance()
						.log(LogLevel.INFO,
								"ServiceWatcher.mConn2PushService.onServiceDisconnected restart push service pkgName="
										+ watcher.servicePackageName
										+ ", appKey=" + watcher.pushAppKey);

				// Package and key are copied before the attempt, so the retry thread works with
				// the values seen at this disconnect.
				final String pkgName = watcher.servicePackageName;
				final int appKey = watcher.pushAppKey;
				if (!watcher.restartPushService()) {
					Runnable mth = new RestartRunnable(this, pkgName, appKey);

					new Thread(mth).start();
				}
			} else {
				Logger.getInstance()
						.log(LogLevel.INFO,
								"ServiceWatcher.mConn2PushService.onServiceDisconnected will not restart push service pkgName="
										+ watcher.servicePackageName
										+ ", appKey=" + watcher.pushAppKey);
			}
		} else {
			// JNIWatcher存在，或没有配置JNIWatcher是否存在的标志
			Logger.getInstance()
					.log(LogLevel.INFO,
							"ServiceWatcher.mConn2PushService.onServiceDisconnected JNIWatcher exist");

			// The delay is 2000 ms by default, or jniWatcherRestartTimelag times 2000 ms when the
			// lag is positive: a lag of 3 gives 6000 ms.
			int timerInteval = 2 * 1000;
			if (watcher.jniWatcherRestartTimelag > 0) {
				Logger.getInstance()
						.log(LogLevel.INFO,
								"ServiceWatcher.mConn2PushService.onServiceDisconnected will start timer: "
										+ watcher.jniWatcherRestartTimelag);
				timerInteval = watcher.jniWatcherRestartTimelag * 2* 1000;
			} else {
				Logger.getInstance()
						.log(LogLevel.INFO,
								"ServiceWatcher.mConn2PushService.onServiceDisconnected will not start timer: "
										+ watcher.jniWatcherRestartTimelag);
			}

			// 定时后向 handler 发送消息
			final Handler handler = watcher.handler;
			// All disconnects share one Timer; the task posts the unavailable message to the
			// watcher's handler.
			if (restartTimer == null) {
				restartTimer = new Timer();
			}
			restartTimer.schedule(new RestartTimerTask(this, handler),
					timerInteval);
		}
	}
}
