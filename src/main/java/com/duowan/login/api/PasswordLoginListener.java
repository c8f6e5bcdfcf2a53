/*
 * Adapts UDB SDK results for a plain password login to a LoginCallback. An SDK failure posts
 * PasswordLoginFailTask to the main handler. A LoginAck2 result goes through
 * UdbLogin.handleLoginAck, and resCode 0 continues into handleShortcutResult with the yyuid and
 * cookie.
 */
package com.duowan.login.api;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.LoginAck2;

final class PasswordLoginListener implements OnResultListener {

	final LoginCallback callback;

	PasswordLoginListener(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onFail(String error) {
		UdbLogin.mainHandler.post(new PasswordLoginFailTask(this));
	}

	@Override
	public void onResult(IUdbResult result) {
		LoginAck2 data = (LoginAck2) result;
		if (!UdbLogin.handleLoginAck(data, callback)) {
			UdbLogin.handleShortcutResult(data.yyuid, data.loginData.cookie, callback);
		}
	}

}
