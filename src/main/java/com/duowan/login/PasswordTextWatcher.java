package com.duowan.login;

/**
 * The password field's watcher: like the account field's, each change updates the login button.
 */
class PasswordTextWatcher extends AccountTextWatcher {

	PasswordTextWatcher(LoginActivity activity) {
		super(activity);
	}
}
