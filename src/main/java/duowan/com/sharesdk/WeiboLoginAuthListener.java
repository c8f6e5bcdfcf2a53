/*
 * Used by the share path. After the base class stores the token, it retries through
 * shareWeiboAfterAuth; cancel and error end the share.
 */
package duowan.com.sharesdk;

import android.os.Bundle;

class WeiboLoginAuthListener extends WeiboAuthListener {

	@Override
	public void a() {
		ShareHelper.onShareCancel();
	}

	@Override
	public void a(Bundle values) {
		super.a(values);
		ShareHelper.shareWeiboAfterAuth();
	}

	@Override
	public void a(com.sina.weibo.sdk.d.c_2 e) {
		ShareHelper.onShareFailed(e.getMessage());
	}

}
