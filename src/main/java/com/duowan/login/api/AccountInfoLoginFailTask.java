/*
 * A Runnable posted to the main handler that reports a failed account-info login to the listener's
 * callback as state 1 with a fixed message.
 */
package com.duowan.login.api;

class AccountInfoLoginFailTask implements Runnable {

	final AccountInfoLoginListener listener;

	AccountInfoLoginFailTask(AccountInfoLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.callback.onLoginComplete(1, "登录失败", null, null);
	}

}
