package com.duowan.login.api;

/**
 * Asks for a new SMS code by running the password login again: the sign-in server then sends the
 * code, and the reply's text goes to the callback.
 */
final class SmsCodeRequest implements Runnable {

	final String mobile;
	final String password;
	final LoginCallback callback;

	SmsCodeRequest(String mobile, String password, LoginCallback callback) {
		this.mobile = mobile;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void run() {
		UdbLogin.loginWithPassword(mobile, password, callback);
	}

}
