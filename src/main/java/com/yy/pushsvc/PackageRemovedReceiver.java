/*
 * Removes the push state of an app whose package was uninstalled. It unbinds the account,
 * deregisters the app, then removes the app from the app manager and the database. If the removed
 * package was the watcher, it also resets the session and starts watcher initialisation with
 * retries.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.message.AuthResponse;

class PackageRemovedReceiver extends BroadcastReceiver {
	final HJPushService service;

	PackageRemovedReceiver(HJPushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.getInstance().log(LogLevel.INFO, 
				"HJPushService.mSysReceiver.onReceive");
		// Any action other than package removal is ignored.
		if (!intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
    		return;
		}
		
		// The data string has the form "package:<name>", so the prefix is stripped; for example,
		// "package:a.b" becomes "a.b".
		String removedPackageName = intent.getDataString();
		Logger.getInstance().log(LogLevel.INFO, 
				"HJPushService.mSysReceiver.onReceive removedPackageName="
				+ removedPackageName);
		if (removedPackageName != null && removedPackageName.startsWith("package:")) {
			removedPackageName = removedPackageName.substring("package:".length());
		}
		
		AppInfo app = service.appManager.getAppByPackage(removedPackageName);
		// Unbinding needs a bound app with a real key (-1 means no key) and a label.
		if (app != null && app.isBound() && app.getAppKey() != -1 && app.getLabel() != null) {
			service.doAccountUnbind(app.getAppKey(), app.getLabel(), app.getSignature());
		}
        
		if (app != null && app.isRegistered() && app.getAppKey() != -1) {
			service.doAppDeregister(app.getAppKey());
		}
        
		// The key is read before removeAppsByPackage discards the entry; if no app is found,
		// theKey stays -1 and that value is passed to the database removal.
		AppInfo appTemp = service.appManager.getAppByPackage(removedPackageName);
		int theKey = -1;
		if (appTemp != null) {
			theKey = appTemp.getAppKey();
		}
        
		service.appManager.removeAppsByPackage(removedPackageName);
        service.pushStorage.removeAppInfoFromDB(theKey);
        
        // The comparison uses the stripped package name, which matches the stored watcher package
        // name.
        if (removedPackageName != null && service.watcherPkgName != null) {
            if (removedPackageName.equals(service.watcherPkgName)) {
                service.resetSession();
                service.doWatcherInitWithRetry();
            }
        }
	}

}
