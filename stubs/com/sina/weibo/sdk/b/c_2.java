/* Stand-in for the Weibo SDK's sign-in listener (WeiboAuthListener): a() cancel, a(Bundle) complete, a(c_2) error. */
package com.sina.weibo.sdk.b;

import android.os.Bundle;

public interface c_2 {
	void a();
	void a(Bundle values);
	void a(com.sina.weibo.sdk.d.c_2 e);
}
