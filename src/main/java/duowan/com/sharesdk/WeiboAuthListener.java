/*
 * Base Weibo authorization listener. On a result Bundle it rebuilds ShareHelper.weiboAuthInfo and
 * saves it with AccessTokenKeeper when its a() returns true; otherwise it toasts the code value.
 * Cancel and error do nothing here, and subclasses add the reporting.
 */
package duowan.com.sharesdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

class WeiboAuthListener implements com.sina.weibo.sdk.b.c_2 {

	@Override
	public void a() {
	}

	@Override
	public void a(Bundle values) {
		ShareHelper.weiboAuthInfo = com.sina.weibo.sdk.b.b_2.a(values);
		if (ShareHelper.weiboAuthInfo.a()) {
			AccessTokenKeeper.writeToken(ShareHelper.activity, ShareHelper.weiboAuthInfo);
		} else {
			String code = values.getString("code");
			String message = code;
			if (!TextUtils.isEmpty(code)) {
				message = code + "\nObtained the code: " + code;
			}
			Toast.makeText(ShareHelper.activity, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void a(com.sina.weibo.sdk.d.c_2 e) {
	}

}
