/* Stand-in for the Weibo SDK's share API (IWeiboShareAPI): a() installed, b() supports the API, c() register, a(Intent, f) read a reply, a(Activity, i) send. */
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

public interface g {
	boolean a();
	boolean b();
	boolean c();
	boolean a(Intent intent, f response);
	boolean a(Activity activity, i request);
}
