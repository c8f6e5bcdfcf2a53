/* Stand-in for the Weibo SDK's app identity (AuthInfo); the stand-in reads the app key. */
package com.sina.weibo.sdk.b;

import android.content.Context;

public class a_2 {
	public final String appKey;

	public a_2(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}
}
