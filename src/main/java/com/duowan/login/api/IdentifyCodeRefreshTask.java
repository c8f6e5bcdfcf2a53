/*
 * Runs on the worker thread started by UdbLogin.refreshIdentifyCode and asks the UDB SDK for a new
 * picture code, which PicCodeListener receives.
 */
package com.duowan.login.api;

import com.yy.android.udbopensdk.OpenUdbSdk;

final class IdentifyCodeRefreshTask implements Runnable {

	final LoginCallback callback;

	IdentifyCodeRefreshTask(LoginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		OpenUdbSdk.INSTANCE.refreshIdentifyCode(new PicCodeListener(this));
	}

}
