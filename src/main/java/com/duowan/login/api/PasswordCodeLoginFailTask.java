/*
 * A Runnable posted to the main handler that reports a failed password-plus-code login to the
 * callback as state 1 with a fixed message.
 */
package com.duowan.login.api;

class PasswordCodeLoginFailTask implements Runnable {

	final PasswordCodeLoginListener listener;

	PasswordCodeLoginFailTask(PasswordCodeLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.callback.onLoginComplete(1, "登录失败", null, null);
	}

}
