/*
 * ServiceConnection to the watcher service. On connect it stores the binder proxy and state flags
 * in shared HJPushService fields and sends this service's package, app key, token, app manager and
 * JNI watcher pid to the watcher. It then reads the watcher's app manager back and loads it. On
 * disconnect it clears the proxy and tries to rebind if the watcher was not stopped on purpose and
 * its package is still installed. If that rebind fails, it starts a background retry thread.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class WatcherConnection2  implements ServiceConnection {
	final HJPushService service;

	WatcherConnection2(HJPushService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.getInstance().log(LogLevel.INFO, 
				"HJPushService.mConn2Watcher.onServiceConnected " + name.flattenToString());
		// The parameter named service is the IBinder; this.service refers to the HJPushService.
		this.service.watcherCallback = WatcherBinderInterface.asInterface(service);
		this.service.watcherConnected = true;
		this.service.watcherPending = false;
		this.service.watcherPkgName = name.getPackageName();
		try {
			// The calls run in order, and a RemoteException skips the rest, including reading back
			// the app manager, while the calls already made stay in effect.
			this.service.watcherCallback.bindPushService(this.service.context.getPackageName());
			this.service.watcherCallback.setPushServiceAppKey(AppUtil.getAppKey(this.service.context));
			this.service.watcherCallback.setToken(this.service.token);
			this.service.appManager.logAppInfo();
			this.service.watcherCallback.sendPushAppManager(this.service.appManager.toBytes());
			this.service.watcherCallback.setPushServicePackageName(this.service.context.getPackageName());
			this.service.watcherCallback.setJNIWatcherPid(this.service.jniWatcherPid);
        
			// The watcher's bytes are loaded into the existing manager, and setAppManager runs
			// again so the service picks up the merged state.
			byte[] theBytes = this.service.watcherCallback.getAppManager();
			if (theBytes != null) {
				this.service.appManager.loadBytes(theBytes);
				this.service.setAppManager(this.service.appManager);
				this.service.appManager.logAppInfo();
			}
		}
		catch (RemoteException e) {
			Logger.getInstance().log(LogLevel.WARN, "HJPushService.onServiceConnected failed: " + ExceptionFormatter.describeException(e));
		}        
    }

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service.watcherConnected = false;
		service.watcherCallback = null;
		Logger.getInstance().log(LogLevel.INFO, 
				"HJPushService.mConn2Watcher.onServiceDisconnected "
		+ name.flattenToString() + " mIStopWatcher=" + service.watcherPending 
		+ ", mWatcherPackageName=" + service.watcherPkgName
		+ ", package exist=" + AppUtil.isPackageInstalled(service.context, service.watcherPkgName)
		+ ", mWatcherAppKey=" + service.watcherAppKey);
		// A rebind needs the watcher not marked pending, a known package that is still installed,
		// and an app key other than -1.
		if (!service.watcherPending && service.watcherPkgName != null && AppUtil.isPackageInstalled(service.context, service.watcherPkgName)) {
			if (service.watcherAppKey != -1) {
				if (!service.startAndBindWatcher(service.watcherAppKey)) {
					// Copies the current values into the retry task because watcherPkgName is
					// cleared below, before the thread can read it.
					boolean stopWatcher = service.watcherPending;
					String watcherPackageName = service.watcherPkgName;
					int watcherAppKey = service.watcherAppKey;
					WatcherDisconnectRetry wdConnRetry = new WatcherDisconnectRetry(this, stopWatcher, watcherPackageName, watcherAppKey);
					Thread wdConnRetryThread = new Thread(wdConnRetry);
					wdConnRetryThread.start();
				}
			}
		}

		// Cleared on every disconnect, whether or not a rebind was attempted.
		service.watcherPkgName = null;
	}
}
