/*
 * Connection callbacks for the push service binding. On connect they store the remote interface
 * and decide the manager's ServiceMode, then send the app manager data, authenticate the app and
 * install app receivers. On disconnect they reset the manager.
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

class PushServiceConnection implements ServiceConnection {
	final PushManager manager;
	
	PushServiceConnection(PushManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The remote proxy is stored before bound is set, and before the final log call reads it
		// back through remoteService and getRemoteService.
		manager.setRemoteService(PushServiceBinderInterface.asInterface(service));
		manager.bound = true;
		Logger.getInstance().log(LogLevel.INFO, "PushMgr ServiceConnection.onServiceConnected remote service connected");
		
		// Inside the service's own process the mode is I_AM_SERVICE and no app manager data is
		// sent.
		if(manager.isServiceProcess()) {
			manager.serviceMode = ServiceMode.I_AM_SERVICE;
			Logger.getInstance().log(LogLevel.INFO, "PushMgr ServiceConnection.onServiceConnected i am service");
		} else {
			String appPkgName;
			if(manager.appManager != null) {
				Logger.getInstance().log(LogLevel.INFO, "PushMgr.onServiceConnected");
				manager.appManager.logAppInfo();
				byte [] buf = manager.appManager.toBytes();
				manager.sendAppManagerData(buf);
			} else {
				Logger.getInstance().log(LogLevel.INFO, "PushMgr.onServiceConnected no appMgr fuck!!!!");
			}
			
			appPkgName = manager.context.getPackageName();
			String mainAppPkgName = AppUtil.getServicePackageName(manager.context, HJPushService.class.getName());
			AppUtil.checkServiceRunning(manager.context, HJPushService.class.getName());
			
			// The mode depends on whether this app's package hosts HJPushService: app com.a with
			// the service in com.a gives I_START_SERVICE, while app com.b gives I_BIND_SERVICE.
			if(appPkgName.compareTo(mainAppPkgName) == 0) {
				manager.serviceMode = ServiceMode.I_START_SERVICE;
				Logger.getInstance().log(LogLevel.INFO, "PushMgr ServiceConnection.onServiceConnected i start service");
			} else {
				manager.serviceMode = ServiceMode.I_BIND_SERVICE;
				Logger.getInstance().log(LogLevel.INFO, "PushMgr ServiceConnection.onServiceConnected i bind service");
			}
		}

		// The version sent for authentication is the ServiceNames version code, except in test
		// mode, where the installed app's own version code replaces it.
		int appVersion = ServiceNames.getVersionCode();
		if(ConfigLoader.isTestMode()) {		
			appVersion = AppUtil.getVersionCode(manager.context.getApplicationContext());
		}
		PushManager.getInstance().authenticateApp(manager.getAppKey(), manager.registerTicket, manager.context.getApplicationContext().getPackageName(), appVersion, true);	
		manager.setAppReceivers();
		
		try {
			Logger.getInstance().log(LogLevel.INFO, "PushMgr ServiceConnection.onServiceConnected service packageName=" + manager.remoteService.getServiceAction() 
					+ ", className=" + manager.getRemoteService().getPushServiceAction());
		} catch (RemoteException e) {
			// A failure to read the service actions is only logged; the connection setup above
			// stays in place.
			Logger.getInstance().log(LogLevel.WARN, "PushMgr ServiceConnection.onServiceConnected failed: " + ExceptionFormatter.describeException(e));
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.getInstance().log(LogLevel.INFO, "ServiceConnection.onServiceDisconnected remote service disconnected");
		// Disconnection hands all cleanup to the manager's reset.
		manager.reset();
	}
}
