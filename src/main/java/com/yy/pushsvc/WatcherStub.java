/*
 * Binder-side implementation the ServiceWatcher exposes to the push service and apps. Calls write
 * into watcher fields (app manager, service package name, app key, JNI watcher pid, token) and
 * into the static flags restartService and pushAppKeyMatched. WatcherConnection and
 * RestartRunnable read those flags when the push service disconnects. App records arrive as byte
 * arrays and are rebuilt with loadBytes.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

class WatcherStub extends WatcherBinderInterface {
	final ServiceWatcher watcher;

	WatcherStub(ServiceWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void sendPushAppManager(byte[] buf) {
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.sendPushAppManager");

		// The incoming bytes build a fresh AppManager that replaces the watcher's one instead of
		// merging into it.
		AppManager appMgr = new AppManager();
		appMgr.loadBytes(buf);
		appMgr.logAppInfo();

		watcher.setAppManager(appMgr);

		watcher.appManager.logAppInfo();
	}

	// 获取应用配置
	@Override
	public byte[] getAppManager() {
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.getAppManager");

		byte[] buf = watcher.appManager.toBytes();

		return buf;
	}

	// 设置推送服务所在包名
	@Override
	public void setPushServicePackageName(String servicePkgName) {
		Logger.getInstance().log(
				LogLevel.INFO,
				"ServiceWatcher.setPushServicePackageName packageName="
						+ servicePkgName);
		// A null name is ignored, keeping the previous package.
		if (servicePkgName != null) {
			watcher.servicePackageName = servicePkgName;
		}
	}

	// 设置应用注册标识
	@Override
	public void setPushServiceAppKey(int pushAppKey) {
		Logger.getInstance().log(LogLevel.INFO,
				"ServiceWatcher.setPushServiceAppKey appKey =" + pushAppKey);
		// Any key is stored; -1 makes the restart paths in WatcherConnection and RestartRunnable
		// skip restarting.
		watcher.pushAppKey = pushAppKey;
	}

	@Override
	public void setPushAppInfo(byte[] buf) {
		AppInfo appInfo = new AppInfo();
		appInfo.loadBytes(buf);

		Logger.getInstance()
				.log(LogLevel.INFO,
						"ServiceWatcher.setPushAppInfo appKey="
								+ appInfo.getAppKey() + ", pkgName="
								+ appInfo.getPkgName() + ", net access="
								+ appInfo.getPolicyPair().toString());

		watcher.appManager.addApp(appInfo);
	}

	@Override
	public void startNewPushService() {
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.startNewPushService");
		// Only the flag is set here; the new service is started at the next disconnect, which then
		// clears the flag.
		ServiceWatcher.pushAppKeyMatched = true;
	}

	// 注册JNIWatcher线程的pid
	@Override
	public void setJNIWatcherPid(int pid) {
		Logger.getInstance().log(LogLevel.INFO,
				"ServiceWatcher.setJNIWatcherPid pid=" + pid);
		// Non-positive pids are ignored, keeping the earlier one.
		if (pid > 0) {
			watcher.jniWatcherPid = pid;
		}
	}

	@Override
	public void bindPushService(String servicePkgName) {
		Logger.getInstance().log(LogLevel.INFO,
				"ServiceWatcher.bindPushService pkg name=" + servicePkgName);
		// Binding turns automatic restart back on, even after doNotRestartPushService turned it
		// off, and saves the package name through the watcher.
		if (servicePkgName != null) {
			ServiceWatcher.restartService = true;
			watcher.servicePackageName = servicePkgName;
			// 保存推送服务所在绑定包名
			watcher.savePushServicePkgName(servicePkgName);
		}
	}

	@Override
	public void stopWatcher() {
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.stopWatcher");
		watcher.stopSelf();
	}

	// 设置不自动重启进程
	@Override
	public void doNotRestartPushService() {
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.doNotRestartPushService");
		// With the flag false, both the immediate and the retried restart after a disconnect are
		// skipped.
		ServiceWatcher.restartService = false;
	}

	@Override
	public void accountBind(byte[] buff) {
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.accountBind");

		AppInfo app = new AppInfo();
		app.loadBytes(buff);
		Logger.getInstance()
				.log(LogLevel.INFO,
						"ServiceWatcher.accountBind appKey=" + app.getAppKey()
								+ ", pkgName=" + app.getPkgName());

		// Account binding and registration both add the decoded app through addApp.
		watcher.appManager.addApp(app);
	}

	@Override
	public void appRegistered(byte[] buff) {
		AppInfo app = new AppInfo();
		app.loadBytes(buff);
		Logger.getInstance()
				.log(LogLevel.INFO,
						"ServiceWatcher.appRegistered appKey="
								+ app.getAppKey() + ", pkgName="
								+ app.getPkgName());

		watcher.appManager.addApp(app);
	}

	@Override
	public void appUnregistered(int appkey) {
		Logger.getInstance().log(LogLevel.INFO,
				"ServiceWatcher.appUnregistered appKey =" + appkey);
		watcher.appManager.removeApp(appkey);
	}

	@Override
	public void accountUnbind(int appKey, String bindId) {
		Logger.getInstance().log(
				LogLevel.INFO,
				"ServiceWatcher.accountUnbind appKey=" + appKey + ", account="
						+ bindId);
		// An unknown appKey changes nothing, and bindId is only logged.
		AppInfo app = watcher.appManager.getApp(appKey);
		if (app != null) {
			app.setBound(false);
		}
	}

    @Override
    public void setToken(String tk) {
        watcher.token = tk;
    }
}
