/*
 * Lists the 15 calls the push service makes on the watcher, all of which can fail with
 * RemoteException. In the Binder stub, their order here matches transaction indices 0 to 14.
 */
package com.yy.pushsvc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls from the push service to the ServiceWatcher, across processes.
 */
public interface WatcherCallback extends IInterface {
	public void sendPushAppManager(byte[] buf) throws RemoteException;

	/**
	 * The only call that returns a value; the stub sends it back as the single reply value, and
	 * every other call replies with null.
	 */
	public byte[] getAppManager() throws RemoteException;

	public void setPushServicePackageName(String servicePkgName) throws RemoteException;

	public void setPushServiceAppKey(int pushAppKey) throws RemoteException;

	public void setPushAppInfo(byte[] buf) throws RemoteException;

	public void startNewPushService() throws RemoteException;

	public void setJNIWatcherPid(int pid) throws RemoteException;

	public void bindPushService(String servicePkgName) throws RemoteException;

	public void stopWatcher() throws RemoteException;

	public void doNotRestartPushService() throws RemoteException;

	public void accountBind(byte[] buff) throws RemoteException;

	public void appRegistered(byte[] buff) throws RemoteException;

	public void appUnregistered(int appkey) throws RemoteException;

	public void accountUnbind(int appKey, String bindId) throws RemoteException;

	public void setToken(String tk) throws RemoteException;
}
