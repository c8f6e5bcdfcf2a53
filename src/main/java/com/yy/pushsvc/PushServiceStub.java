/*
 * Binder implementation of the push service interface that forwards each remote call to the owning
 * HJPushService, its app manager and its storage. doAppAuthentication creates or refreshes an
 * AppInfo, saves it and asks the service to register the app, and stopService runs that path in
 * reverse. Message state changes go straight to storage. onTransact logs any runtime exception and
 * rethrows it so the remote caller still receives it.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.NetworkAccess;

import java.util.List;

class PushServiceStub extends PushServiceBinderInterface {
	final HJPushService service;

	PushServiceStub(HJPushService service) {
		this.service = service;
	}
	
	/**
	 * The status returned is the service version number.
	 */
	@Override
	public int getStatus() {
		return service.getVersion();
	}
	
	/**
	 * Runs in this order: unbind the account if bound, deregister, tell the watcher after each
	 * step if it is connected, delete the database row, then drop the in-memory entry. Unknown or
	 * unregistered apps only log a warning.
	 */
	@Override
	public void stopService(int appKey) throws RemoteException {
		Logger.getInstance().log(LogLevel.INFO, 
				"HJPushService IPushSvc.Stub.stopService appKey=" + appKey);
		if (service.appManager != null) {
			AppInfo appInfo = service.appManager.getApp(appKey);
    		if (appInfo != null) {
        		if (appInfo.isRegistered()) {
        			if (appInfo.isBound()) {
        				// Goes through this stub's appUnbind, which calls doAccountUnbind.
        				appUnbind(appInfo.getAppKey(), appInfo.getLabel(), appInfo.getSignature());
        				if (service.watcherCallback != null) {
        					service.watcherCallback.accountUnbind(appInfo.getAppKey(), appInfo.getLabel());
        				}
        			}

        			service.doAppDeregister(appInfo.getAppKey());
        			if (service.watcherCallback != null) {
        				service.watcherCallback.appUnregistered(appInfo.getAppKey());
        			}

        			service.pushStorage.removeAppInfoFromDB(appInfo.getAppKey());
        			service.appManager.removeApp(appInfo.getAppKey());
        			// The whole service stops only when the stopped app is this process's own app;
        			// stopping any other app leaves it running.
        			if (AppUtil.getAppKey(service.context) == appKey) {
        					service.doStopService();
        			}
        		}
        		else {
        			Logger.getInstance().log(LogLevel.WARN, 
        					"IPushSvc.Stub.stopService app not registered");
        		}
    		}
    		else {
    			Logger.getInstance().log(LogLevel.WARN, 
    					"HJPushService IPushSvc.Stub.stopService appInfo=" + appInfo
    					+ ", my app key=" + AppUtil.getAppKey(service.context)
    					+ ", app's app key=" + appKey);
    		}
		}
		else {
			Logger.getInstance().log(LogLevel.WARN, 
					"HJPushService IPushSvc.Stub.stopService no app mgr");
		}
	}

	@Override
	public void appBind(int appID, String account, byte[] signature) {
		Logger.getInstance().log(LogLevel.INFO, 
				"HJPushService.appBind");
		service.doAccountBind(appID, account, signature);
	}

	/**
	 * A null or empty list is a no-op that keeps the receivers set earlier, and an unknown app
	 * only logs a message.
	 */
	@Override
	public void setReceivers(int appKey, List<ComponentName> components) {
		Logger.getInstance().log(LogLevel.INFO, 
				"HJPushService setReceivers appkey=" + appKey + ", receivers.size="
				+ (components == null ? 0 : components.size()));
		if (components == null || components.size() == 0) {
			return;
		}
		
		if (service.appManager != null) {
    		AppInfo appInfo = service.appManager.getApp(appKey);
    		if (appInfo != null) {
    			String receiverNames = "";
    			for (ComponentName cn : components) {
    				receiverNames = receiverNames + cn.toString() + " ";
    			}
    			Logger.getInstance().log(LogLevel.INFO, 
    					"HJPushService setReceivers receivers: "
    					+ receiverNames);
    			
    			appInfo.setComponents(components);
    		}
    		else {
    			Logger.getInstance().log(LogLevel.INFO, 
    					"HJPushService setReceivers no app info");
    		}
		}
		else {
			Logger.getInstance().log(LogLevel.INFO, 
					"HJPushService setReceivers no app manager");
		}
	}
	
	/**
	 * appManager must already be set, because it is used here without a null check.
	 */
	@Override
	public void doAppAuthentication(int appID, byte[] sessionKey, String pkgName, int uid, boolean pushEnabled, byte[] policyBytes, String feature, String title, String tag) {
		AppInfo appInfo = service.appManager.getApp(appID);
		NetworkAccess na = null;
		// For an app that is already registered, only onAppRegister runs with the new session key;
		// the stored package, policy, title and tag stay unchanged.
		if (appInfo != null && appInfo.isRegistered()) {
			Logger.getInstance().log(LogLevel.INFO, "HJPushService IPushSvc.Stub.doAppAuthentication already registered appKey=" + appID);
			service.onAppRegister(appID, sessionKey);
		}
		else {
			Logger.getInstance().log(LogLevel.INFO, "HJPushService IPushSvc.Stub.doAppAuthentication do register appKey=" + appID);
			// A new entry starts as unregistered; the doAppRegister call at the end performs the
			// registration.
			appInfo = new AppInfo();
			appInfo.setAppKey(appID);
			appInfo.setExtraData(sessionKey);
			appInfo.setPkgName(pkgName);
			appInfo.setUid(uid);
			appInfo.setRegistered(false);
			appInfo.setEnabled(pushEnabled);
                
			if (feature != null) {
				appInfo.setFeature(feature);
			}
			// Title and tag are stored only as a pair; if either one is null, neither is set.
			if (title != null && tag != null) {
				appInfo.setTitle(title);
				appInfo.setTag(tag);
			}
                
            // Policy bytes are decoded into a NetworkAccess and attached to the app.
            if (policyBytes != null) {
            	na = new NetworkAccess();
            	na.loadBytes(policyBytes);
            	appInfo.setPolicyPair(na);
            }
            
            service.appManager.addApp(appInfo);
            // Updates the database row if one exists for this appID, otherwise inserts a new one,
            // so a repeat registration never creates a duplicate row.
            if (service.pushStorage.getAppInfoFromDB(appID) != null) {
            	service.pushStorage.updateAppInfoInDB(appInfo);
            }
            else {
            	service.pushStorage.insertAppInfoIntoDB(appInfo);
            }
            
            service.doAppRegister(appID, sessionKey);
		}
	}
	
	@Override
	public void msgReceived(long id) {
		Logger.getInstance().log(LogLevel.INFO, "HJPushService.msgReceived.");	
		// state 2: message delivered
		service.pushStorage.addMsgState(id, 2L);
	}
	
	/**
	 * Replaces the entire app manager with one decoded from the bytes and saves it to the
	 * database.
	 */
	@Override
	public void setAppMgr(byte[] appMgrBytes) {
		AppManager appMgr = new AppManager();
		appMgr.loadBytes(appMgrBytes);
		service.setAppManager(appMgr);
		service.pushStorage.saveAppMgrToDB(appMgr);
		Logger.getInstance().log(LogLevel.INFO, "HJPushService.setAppMgr in PushService setAppMgr");
		appMgr.logAppInfo();
	}
	
	/**
	 * Both action getters return the same value and read it from the static
	 * HJPushService.instance, not from the service field.
	 */
	@Override
	public String getServiceAction() {
		return AppUtil.getServiceAction(HJPushService.instance);
	}
	
	@Override
	public void appUnbind(int appID, String account, byte[] signature) {
		Logger.getInstance().log(LogLevel.INFO, 
				"HJPushService.appUnbind");
		service.doAccountUnbind(appID, account, signature);
	}
	
	@Override
	public void msgOpened(long id) {
		Logger.getInstance().log(LogLevel.INFO, "HJPushService.msgOpened.");
		// state 4: message opened by the user
		service.pushStorage.addMsgState(id, 4L);
	}

	@Override
	public String getPushServiceAction() {
		return AppUtil.getServiceAction(HJPushService.instance);
	}
	
	@Override
	public void resetState() {
		String theStr = new String((byte[])null);		
	}
	
	/**
	 * Returns the service's token field, not watcherPkgName.
	 */
	@Override
	public String getWatcherPackageName() {
		return service.token;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		 try {
			return super.onTransact(code, data, reply, flags);
        } 
		catch (RuntimeException e) {
            Log.w("HJPushService", "IPushSvc.Stub.onTransact(code=" + code + ", flags=" + flags + ") Unexpected remote exception=" + e.getMessage());
            throw e;
        }
	}
}
