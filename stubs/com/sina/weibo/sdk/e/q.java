/* Stand-in for the Weibo SDK's utility (Utility): a() makes a unique id. */
package com.sina.weibo.sdk.e;

import java.util.UUID;

public class q {
	public static String a() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
