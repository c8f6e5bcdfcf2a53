/* Stand-in for the QQ Open SDK's check that mobile QQ is installed and can share: the stand-in app always is. */
package com.tencent.open.d;

import android.content.Context;

public class x {
	public static boolean a(Context context) {
		return true;
	}
}
