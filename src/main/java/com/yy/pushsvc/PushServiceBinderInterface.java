/*
 * Carries IPushService calls across a Binder with one generic encoding instead of per-method
 * marshalling. Proxy.call writes the interface token, the argument count and each argument, then
 * sends transaction FIRST_CALL_TRANSACTION plus a call number. In the service, onTransact reads
 * the same count of values, dispatches by that number and writes back a single value. The numbers
 * used in the Proxy methods and in the switch must stay paired, 0 through 12, or a call lands on
 * the wrong method.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder stub of IPushService: the push service answers transactions; asInterface hands an app
 * the local object, or a proxy when the service runs in another process. Arguments travel as a
 * count and Parcel values, the result as one value.
 */
public abstract class PushServiceBinderInterface extends Binder implements IPushService {
	/**
	 * The same string is written by writeInterfaceToken, checked by enforceInterface and used by
	 * queryLocalInterface.
	 */
	private static final String DESCRIPTOR = "com.yy.pushsvc.IPushService";

	public PushServiceBinderInterface() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IPushService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// Inside the service's own process this finds the stub itself, so calls skip Parcels
		// entirely. Any other process gets a Proxy.
		IInterface local = obj.queryLocalInterface(DESCRIPTOR);
		if (local instanceof IPushService) {
			return (IPushService) local;
		}
		return new Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Example: code FIRST_CALL_TRANSACTION + 3 gives call 3, doAppAuthentication. Codes
		// outside 0 to 12 go to Binder's default handling.
		int call = code - FIRST_CALL_TRANSACTION;
		if (call < 0 || call > 12) {
			return super.onTransact(code, data, reply, flags);
		}
		// enforceInterface throws SecurityException when the caller's token is not DESCRIPTOR.
		data.enforceInterface(DESCRIPTOR);
		Object[] a = new Object[data.readInt()];
		for (int i = 0; i < a.length; i++) {
			// Values come back boxed, so an int sent by Proxy arrives as Integer and a boolean as
			// Boolean, matching the casts below.
			a[i] = data.readValue(getClass().getClassLoader());
		}
		Object result = null;
		switch (call) {
		case 0: stopService((Integer) a[0]); break;
		case 1: setReceivers((Integer) a[0], (List<ComponentName>) a[1]); break;
		case 2: appBind((Integer) a[0], (String) a[1], (byte[]) a[2]); break;
		case 3: doAppAuthentication((Integer) a[0], (byte[]) a[1], (String) a[2], (Integer) a[3], (Boolean) a[4],
				(byte[]) a[5], (String) a[6], (String) a[7], (String) a[8]); break;
		case 4: msgReceived((Long) a[0]); break;
		case 5: setAppMgr((byte[]) a[0]); break;
		case 6: result = getServiceAction(); break;
		case 7: appUnbind((Integer) a[0], (String) a[1], (byte[]) a[2]); break;
		case 8: msgOpened((Long) a[0]); break;
		case 9: result = getPushServiceAction(); break;
		case 10: result = getStatus(); break;
		case 11: resetState(); break;
		// Only call 12 reaches default, because the range check above already turned away
		// everything outside 0 to 12.
		default: result = getWatcherPackageName(); break;
		}
		reply.writeNoException();
		// Void methods leave result null, so null is written and the proxy reads and drops it.
		reply.writeValue(result);
		return true;
	}

	private static class Proxy implements IPushService {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		/**
		 * Arguments are autoboxed, so each primitive travels as its wrapper through writeValue, as
		 * onTransact expects.
		 */
		private Object call(int call, Object... args) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeInt(args.length);
				for (Object arg : args) {
					data.writeValue(arg);
				}
				// Flags 0 makes this a two-way call that blocks until the service replies.
				remote.transact(FIRST_CALL_TRANSACTION + call, data, reply, 0);
				// Rethrows an exception reported in the reply header before the result is read.
				reply.readException();
				return reply.readValue(getClass().getClassLoader());
			} finally {
				// Both Parcels go back to the pool in finally, even when transact throws.
				reply.recycle();
				data.recycle();
			}
		}

		public void stopService(int appID) throws RemoteException { call(0, appID); }
		public void setReceivers(int appKey, List<ComponentName> components) throws RemoteException { call(1, appKey, components); }
		public void appBind(int appID, String account, byte[] signature) throws RemoteException { call(2, appID, account, signature); }
		public void doAppAuthentication(int appID, byte[] sessionKey, String pkgName, int uid, boolean pushEnabled, byte[] policyBytes,
				String feature, String title, String tag) throws RemoteException {
			call(3, appID, sessionKey, pkgName, uid, pushEnabled, policyBytes, feature, title, tag);
		}
		public void msgReceived(long id) throws RemoteException { call(4, id); }
		public void setAppMgr(byte[] appMgrBytes) throws RemoteException { call(5, appMgrBytes); }
		public String getServiceAction() throws RemoteException { return (String) call(6); }
		public void appUnbind(int appID, String account, byte[] signature) throws RemoteException { call(7, appID, account, signature); }
		public void msgOpened(long id) throws RemoteException { call(8, id); }
		public String getPushServiceAction() throws RemoteException { return (String) call(9); }
		public int getStatus() throws RemoteException { return (Integer) call(10); }
		public void resetState() throws RemoteException { call(11); }
		public String getWatcherPackageName() throws RemoteException { return (String) call(12); }
	}
}
