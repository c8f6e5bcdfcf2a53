package com.duowan.login.api;

/**
 * The app's business login, handed to LoginManager.init. It turns a UDB ticket into an Account
 * and reports it to the given callback.
 */
public interface LoginApi {

	void loginByToken(String appId, long yyuid, String otp, String udbData, String imei, LoginCallback callback);

	void loginByPassword(String appId, String nickname, int gender, long yyuid, String otp, String udbCookie, String imei, LoginCallback callback);

}
