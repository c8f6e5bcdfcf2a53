package com.duowan.login.api;

/**
 * Receives the cookie of a shortcut login, or the reason it failed.
 */
public interface CookieResultHandler {

	void onSuccess(String cookie);

	void onFailure(String reason);

}
