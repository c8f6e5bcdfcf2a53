/* Stand-in for the QQ Open SDK's thread helper: a() gives the main-thread handler. */
package com.tencent.open.d;

import android.os.Handler;
import android.os.Looper;

public class t {
	public static Handler a() {
		return new Handler(Looper.getMainLooper());
	}
}
