/*
 * Used by the login path. After the base class stores the token, it reports the info's c() as the
 * auth token; cancel and error go to the auth notifications.
 */
package duowan.com.sharesdk;

import android.os.Bundle;

class WeiboShareAuthListener extends WeiboAuthListener {

	@Override
	public void a() {
		ShareHelper.notifyAuthCancel();
	}

	@Override
	public void a(Bundle values) {
		super.a(values);
		ShareHelper.notifyAuthToken(ShareHelper.weiboAuthInfo.c());
	}

	@Override
	public void a(com.sina.weibo.sdk.d.c_2 e) {
		ShareHelper.notifyAuthError(e.getMessage());
	}

}
