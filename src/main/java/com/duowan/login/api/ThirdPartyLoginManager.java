package com.duowan.login.api;

import android.app.Activity;

import org.json.JSONObject;

import duowan.com.sharesdk.AppKeys;
import duowan.com.sharesdk.ShareCallback;
import duowan.com.sharesdk.ShareHelper;

/**
 * Third-party sign-in: the share module's login half gets a WeChat code or a QQ or Weibo token,
 * which the sign-in server then takes as account info. authorizeQq is the WeChat login, as
 * LoginActivity calls it.
 */
public class ThirdPartyLoginManager {

	/**
	 * The screen that started the latest authorization; LoginToastCallback toasts on it.
	 */
	public static Activity hostActivity;

	public static void authorizeQq(Activity activity, ShareCallback callback) {
		hostActivity = activity;
		ShareHelper.setShareCallback(callback);
		if (ShareHelper.registerWechat(activity, AppKeys.wechatAppId)) {
			ShareHelper.loginWechat();
		}
	}

	public static void authorizeNewQq(Activity activity, ShareCallback callback) {
		hostActivity = activity;
		ShareHelper.setShareCallback(callback);
		if (ShareHelper.registerQq(activity, AppKeys.qqAppId)) {
			ShareHelper.loginQq();
		}
	}

	public static void authorizeSina(Activity activity, ShareCallback callback) {
		hostActivity = activity;
		ShareHelper.setShareCallback(callback);
		if (ShareHelper.registerWeibo(activity, AppKeys.weiboAppKey)) {
			ShareHelper.loginWeibo(AppKeys.weiboAppKey, AppKeys.weiboRedirectUrl, null);
		}
	}

	public static void exchangeWeChatCode(String code, LoginCallback callback) {
		login("wechat", code, callback);
	}

	public static void loginWithNewQq(String token, LoginCallback callback) {
		login("qq", token, callback);
	}

	public static void loginWithSina(String token, LoginCallback callback) {
		login("sina", token, callback);
	}

	/**
	 * The account info names the platform and carries its code or token, which is also the open id.
	 */
	private static void login(String platform, String token, LoginCallback callback) {
		String accountInfo = "{\"platform\":\"" + platform + "\",\"token\":" + JSONObject.quote(token) + "}";
		UdbLogin.loginWithAccountInfo(accountInfo, token, callback);
	}

}
