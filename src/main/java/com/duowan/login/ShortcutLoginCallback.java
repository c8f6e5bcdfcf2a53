/*
 * Receives the UDB cookie from the shortcut login started by refreshShortcutLogin. loginTime holds
 * the yyuid that login was started for. Stored prefs and the in-memory account change only if that
 * yyuid is still current. A failure stores no refresh time, so the next refresh tries again.
 */
package com.duowan.login;

import com.duowan.login.api.CookieResultHandler;

class ShortcutLoginCallback implements CookieResultHandler {

	final LoginManager manager;
	final long loginTime;

	ShortcutLoginCallback(LoginManager manager, long loginTime) {
		this.manager = manager;
		this.loginTime = loginTime;
	}

	@Override
	public void onSuccess(String cookie) {
		if (loginTime == CurrentAccountHolder.getCurrentAccount().getYyuid()) {
			manager.prefs.edit()
					.putString(LoginManager.UDB_COOKIE, cookie)
					.putLong(LoginManager.SHORTCUT_LOGIN_TIME, System.currentTimeMillis())
					.apply();
			CurrentAccountHolder.getCurrentAccount().setUdbCookie(cookie);
		}
		// Runs even after the current account has changed, so the saved list entry for that yyuid
		// still gets the new cookie.
		manager.updateUdbCookie(loginTime, cookie);
	}

	@Override
	public void onFailure(String reason) {

	}

}
