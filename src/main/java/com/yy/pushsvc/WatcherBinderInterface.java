/*
 * Lets the push service call the watcher through Binder, whether the two share a process or not.
 * Each call has an index from 0 to 14, and the transaction code is that index plus
 * FIRST_CALL_TRANSACTION. In another process, Proxy.call writes the descriptor token, the argument
 * count and each argument, then waits for the reply. onTransact checks the token, reads the
 * arguments back, runs the method for that index, and replies with no exception plus the result,
 * which is null for void methods. The case numbers in onTransact and the numbers passed to call
 * must stay the same, or calls reach the wrong method.
 */
package com.yy.pushsvc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of WatcherCallback: the watcher's side answers transactions; asInterface hands the
 * push service the local object, or a proxy when the watcher runs in another process. Arguments
 * travel as a count and Parcel values, the result as one value.
 */
public abstract class WatcherBinderInterface extends Binder implements WatcherCallback {
	/**
	 * Proxy.call writes this string as the interface token and enforceInterface checks it, so both
	 * sides must use the same value.
	 */
	private static final String DESCRIPTOR = "com.yy.pushsvc.WatcherCallback";

	public WatcherBinderInterface() {
		// Registers this object under DESCRIPTOR, so queryLocalInterface finds it when the caller
		// is in the same process.
		attachInterface(this, DESCRIPTOR);
	}

	public static WatcherCallback asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface local = obj.queryLocalInterface(DESCRIPTOR);
		// In the same process, methods are called directly and nothing is parceled.
		if (local instanceof WatcherCallback) {
			return (WatcherCallback) local;
		}
		return new Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		int call = code - FIRST_CALL_TRANSACTION;
		// Codes outside indices 0 to 14, such as the system's interface transaction, go to
		// Binder's default handling.
		if (call < 0 || call > 14) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		// The array is as long as the count the proxy wrote; each case reads only as many entries
		// as its method takes.
		Object[] a = new Object[data.readInt()];
		for (int i = 0; i < a.length; i++) {
			a[i] = data.readValue(getClass().getClassLoader());
		}
		Object result = null;
		switch (call) {
		case 0: sendPushAppManager((byte[]) a[0]); break;
		case 1: result = getAppManager(); break;
		case 2: setPushServicePackageName((String) a[0]); break;
		// writeValue sent the int as an Integer, so the cast unboxes it here.
		case 3: setPushServiceAppKey((Integer) a[0]); break;
		case 4: setPushAppInfo((byte[]) a[0]); break;
		case 5: startNewPushService(); break;
		case 6: setJNIWatcherPid((Integer) a[0]); break;
		case 7: bindPushService((String) a[0]); break;
		case 8: stopWatcher(); break;
		case 9: doNotRestartPushService(); break;
		case 10: accountBind((byte[]) a[0]); break;
		case 11: appRegistered((byte[]) a[0]); break;
		case 12: appUnregistered((Integer) a[0]); break;
		case 13: accountUnbind((Integer) a[0], (String) a[1]); break;
		// Only index 14 can get here, because the range check already rejected everything else.
		default: setToken((String) a[0]); break;
		}
		// The proxy calls readException before readValue, so the exception marker must come before
		// the result.
		reply.writeNoException();
		reply.writeValue(result);
		return true;
	}

	private static class Proxy implements WatcherCallback {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		private Object call(int call, Object... args) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeInt(args.length);
				for (Object arg : args) {
					data.writeValue(arg);
				}
				// Flags 0 makes the call synchronous, so the reply is filled in before transact
				// returns.
				remote.transact(FIRST_CALL_TRANSACTION + call, data, reply, 0);
				reply.readException();
				return reply.readValue(getClass().getClassLoader());
			} finally {
				// Both parcels are recycled even when transact or readException throws.
				reply.recycle();
				data.recycle();
			}
		}

		public void sendPushAppManager(byte[] buf) throws RemoteException { call(0, buf); }
		public byte[] getAppManager() throws RemoteException { return (byte[]) call(1); }
		public void setPushServicePackageName(String servicePkgName) throws RemoteException { call(2, servicePkgName); }
		public void setPushServiceAppKey(int pushAppKey) throws RemoteException { call(3, pushAppKey); }
		public void setPushAppInfo(byte[] buf) throws RemoteException { call(4, buf); }
		public void startNewPushService() throws RemoteException { call(5); }
		public void setJNIWatcherPid(int pid) throws RemoteException { call(6, pid); }
		public void bindPushService(String servicePkgName) throws RemoteException { call(7, servicePkgName); }
		public void stopWatcher() throws RemoteException { call(8); }
		public void doNotRestartPushService() throws RemoteException { call(9); }
		public void accountBind(byte[] buff) throws RemoteException { call(10, buff); }
		public void appRegistered(byte[] buff) throws RemoteException { call(11, buff); }
		public void appUnregistered(int appkey) throws RemoteException { call(12, appkey); }
		public void accountUnbind(int appKey, String bindId) throws RemoteException { call(13, appKey, bindId); }
		public void setToken(String tk) throws RemoteException { call(14, tk); }
	}
}
