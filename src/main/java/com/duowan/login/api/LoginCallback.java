package com.duowan.login.api;

import com.duowan.login.Account;

/**
 * Receives the outcome of a login call. State is as in LoginActivity.showCodeInput: 1 plain
 * failure, 2 picture code, 3 mobile token, 4 hardware token, 5 SMS code. codeType carries the
 * picture id and codeImage the picture bytes.
 */
public interface LoginCallback {

	void onLoginSuccess(Account account);

	void onLoginComplete(int state, String desc, String codeType, byte[] codeImage);

}
