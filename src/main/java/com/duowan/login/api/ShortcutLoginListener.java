/*
 * Turns a UDB shortcut-login result into a CookieResultHandler call. For resCode 0,
 * LoginUtils.parseCookieJson parses the cookie JSON and the result goes to onSuccess. Any other
 * code, or an SDK failure, goes to onFailure with the reason text.
 */
package com.duowan.login.api;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.LoginAck2;

final class ShortcutLoginListener implements OnResultListener {

	final CookieResultHandler account;

	ShortcutLoginListener(CookieResultHandler account) {
		this.account = account;
	}

	@Override
	public void onFail(String s) {
		account.onFailure(s);
	}

	@Override
	public void onResult(IUdbResult result) {
		LoginAck2 data = (LoginAck2) result;
		if (data.resCode == 0) {
			String cookie = LoginUtils.parseCookieJson(data.loginData.cookie);
			account.onSuccess(cookie);
		} else {
			account.onFailure(data.getResCodeInfo());
		}
	}

}
