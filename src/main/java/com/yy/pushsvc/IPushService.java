/*
 * Binder interface through which client apps drive the push service. Through it they register and
 * authenticate apps, bind and unbind accounts, report message delivery and opening, hand over app
 * manager state and set broadcast receivers. It also returns service actions, status and the
 * watcher package. Each method is a cross-process call and may throw RemoteException.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IPushService extends IInterface {
	public void stopService(int appID) throws RemoteException;
	
	public void setReceivers(int appKey, List<ComponentName> components) throws RemoteException;
	
	public void appBind(int appID, String account, byte[] signature) throws RemoteException;
	
	public void doAppAuthentication(int appID, byte[] sessionKey, String pkgName, int uid, boolean pushEnabled, byte[] policyBytes, String feature, String title, String tag) throws RemoteException;
	
	/**
	 * The id identifies a pushed message; the implementation records a delivery state for it.
	 */
	public void msgReceived(long id) throws RemoteException;
	
	public void setAppMgr(byte[] appMgrBytes) throws RemoteException;
	
    public String getServiceAction() throws RemoteException;
    
    public void appUnbind(int appID, String account, byte[] signature) throws RemoteException;
    
	public void msgOpened(long id) throws RemoteException;
	
	public String getPushServiceAction() throws RemoteException;
	
	public int getStatus() throws RemoteException;
	
	public void resetState() throws RemoteException;	
	
	public String getWatcherPackageName() throws RemoteException;
}
