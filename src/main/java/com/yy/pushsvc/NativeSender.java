/*
 * Passes a request id and byte payload to the native sendRequest method, logging the id first and
 * catching every Throwable, such as a missing native library, with a log line instead. The
 * Marshallable overload uses the object's length field as the id and its toBytes frame as the
 * payload.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

public class NativeSender {
	private nativeHelper helper;
	static private int sendLimit = 50;

	public NativeSender( nativeHelper p ) {
		helper = p;
	}

	public void send( int resId, byte[] l ) {

		try {
			Logger.getInstance().log(LogLevel.INFO,
					"sending request with id = " + resId);
			nativeHelper.sendRequest(resId, l);
		} catch (Throwable t) {
			Logger.getInstance().log(LogLevel.INFO, "nativeHelper lib error");
		}

	}

	public void send( Marshallable m ) {

		try {
			Logger.getInstance().log(LogLevel.INFO,
					"sending request with id = " + m.getLength());
			nativeHelper.sendRequest(m.getLength(), m.toBytes());
		} catch (Throwable t) {
			Logger.getInstance().log(LogLevel.INFO, "nativeHelper lib error");
		}

	}

}
