/*
 * A static front end to the UDB open SDK. init configures the SDK once with the app id and a
 * 15-second receive timeout, and keeps an optional LoginApi. Each login method passes its
 * credentials to the SDK along with a result listener. The listeners send each result to
 * handleLoginAck, which maps result codes to onLoginComplete states. A success goes to
 * handleShortcutResult, which either builds an Account from the UDB cookie or, when a LoginApi is
 * set, exchanges a ticket and logs in through it.
 */
package com.duowan.login.api;

import android.content.Context;
import android.os.Handler;

import com.duowan.login.Account;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.UdbConfig;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.utils.Base64Tools;
import com.yy.android.udbopensdk.utils.CommonUtils;

/**
 * 无UDB中心，直接访问UDB的账号登录
 */
public class UdbLogin {

	private static final String APP_ID = "YOUR_UDB_APP_ID";

	/**
	 * Bound to the looper of the thread that first initializes this class; the login listeners
	 * post their failure tasks here.
	 */
	static Handler mainHandler = new Handler();

	/**
	 * Holds the LoginApi despite its name. While it is null, handleShortcutResult uses the UDB
	 * cookie directly and loginWithTicket does nothing.
	 */
	private static LoginApi callback;

	private static boolean initialized = false;

	/**
	 * 快捷登录,换取UDB cookie
	 */
	public static void shortcutLogin(long yyuid, CookieResultHandler callback) {
		// Like the other SDK calls here, this passes the app id and the current time in
		// milliseconds as matching one-element arrays.
		OpenUdbSdk.INSTANCE.ShortcutLogin(yyuid,
				new String[]{APP_ID},
				new String[]{String.valueOf(System.currentTimeMillis())},
				new ShortcutLoginListener(callback));
	}

	/**
	 * 初始化Udb SDK
	 */
	public static synchronized void init(Context context, LoginApi loginApi) {
		// After the first call, later calls return here, so a different loginApi passed later is
		// ignored. If the first call passed null, the LoginApi stays null.
		if (initialized) {
			return;
		}

		if (loginApi != null) {
			UdbLogin.callback = loginApi;
		}

		OpenUdbSdk.INSTANCE.init(context.getApplicationContext());
		UdbConfig.INSTANCE.setAppId(APP_ID);
		UdbConfig.INSTANCE.setRcvTimeOut(15000L);

		initialized = true;
	}

	/**
	 * 获取图形验证码
	 */
	public static void refreshIdentifyCode(LoginCallback loginCallback) {
		// The SDK request runs on a new thread, and this method returns at once.
		new Thread(new IdentifyCodeRefreshTask(loginCallback)).start();
	}

	/**
	 * 用UDB票据调用业务登录接口
	 */
	public static void loginWithTicket(String mobile, int authoritys, long yyuid, String od, final LoginCallback loginCallback) {
		// Without a LoginApi nothing happens, and loginCallback is never called. The ticket's otps
		// bytes are Base64-encoded before they go to loginByPassword.
		if (callback != null) {
			byte[] otps = OpenUdbSdk.INSTANCE.ExchangeTicketByte(yyuid, APP_ID).getOtps();
			String ed = Base64Tools.encode(otps);
			callback.loginByPassword(APP_ID, mobile, authoritys, yyuid, ed, od, CommonUtils.getImei(), loginCallback);
		}
	}

	/**
	 * 移动Token登录
	 */
	public static void loginWithMobileToken(String token, final LoginCallback loginCallback) {
		OpenUdbSdk.INSTANCE.LoginWithMobileToken(token, new String[]{APP_ID}, new String[]{String.valueOf(System.currentTimeMillis())}, null,
				new MobileTokenLoginListener(loginCallback));
	}

	/**
	 * 密码登录
	 */
	public static void loginWithPassword(String mobile, String password, final LoginCallback loginCallback) {
		OpenUdbSdk.INSTANCE.LoginWithPassword(mobile, password, new String[]{APP_ID},
				new String[]{String.valueOf(System.currentTimeMillis())}, null,
				new PasswordLoginListener(loginCallback));
	}

	/**
	 * 密码+验证码登录
	 */
	public static void loginWithPasswordAndCode(String mobile, String password, String code, String internalId, final LoginCallback loginCallback) {
		OpenUdbSdk.INSTANCE.LoginWithPassword(mobile, password, code, internalId, new String[]{APP_ID}, new String[]{String.valueOf(System.currentTimeMillis())},
				null, new PasswordCodeLoginListener(loginCallback));
	}

	/**
	 * 处理UDB登录成功的结果
	 */
	static void handleShortcutResult(long yyuid, String data, LoginCallback loginCallback) {
		if (callback == null) {
			// 直接使用UDB的cookie
			String cookieString = LoginUtils.parseCookieJson(data);
			// Only yyuid and the cookie are known here: yyuid also serves as userId, which keys the
			// saved account list, and the name and user cookie are null.
			loginCallback.onLoginSuccess(new Account((int) yyuid, null, null, yyuid, cookieString));
		} else {
			byte[] otps = OpenUdbSdk.INSTANCE.ExchangeTicketByte(yyuid, APP_ID).getOtps();
			//将otps byte转成String
			String ed = Base64Tools.encode(otps);
			callback.loginByToken(APP_ID, yyuid, ed, data, CommonUtils.getImei(), loginCallback);
		}
	}

	/**
	 * 华为Token登录
	 */
	public static void loginWithHwToken(String token, final LoginCallback loginCallback) {
		OpenUdbSdk.INSTANCE.LoginWithHWToken(token, new String[]{APP_ID},
				new String[]{String.valueOf(System.currentTimeMillis())}, null,
				new HwTokenLoginListener(loginCallback));
	}

	/**
	 * 账号信息登录
	 */
	public static void loginWithAccountInfo(String accountInfo, String openId, final LoginCallback loginCallback) {
		OpenUdbSdk.INSTANCE.LoginWithAccountInfo(accountInfo, openId, new String[]{APP_ID},
				new String[]{String.valueOf(System.currentTimeMillis())}, null,
				new AccountInfoLoginListener(loginCallback));
	}

	/**
	 * 处理登录返回结果，失败时返回true
	 */
	static boolean handleLoginAck(LoginAck2 data, LoginCallback loginCallback) {
		boolean isFail;
		// resCode 0 returns false. Codes 1 and 10 report state 2 with the picture id and data.
		// Code 2 maps the first dynamic-token request's tokenType 2, 4 or 8 to states 3, 4 or 5,
		// and anything else to state 1. Any other code reports state 1. For example, resCode 2
		// with tokenType 8 calls onLoginComplete(5, info, null, null).
		if (data.resCode == 0) {
			// login success
			isFail = false;
		} else if (data.resCode == 1 || data.resCode == 10) {
			isFail = true;
			loginCallback.onLoginComplete(2,
					data.getResCodeInfo(), data.picId, data.picData);
		} else if (data.resCode == 2) {
			isFail = true;
			// Only the first dynamic-token request is examined; an empty list reports state 1.
			if (data.dynamicTokenReqs.size() > 0) {
				if (data.dynamicTokenReqs.get(0).tokenType == 2) {
					loginCallback.onLoginComplete(3,
							data.getResCodeInfo(), null, null);
				} else if (data.dynamicTokenReqs.get(0).tokenType == 4) {
					loginCallback.onLoginComplete(4,
							data.getResCodeInfo(), null, null);
				} else if (data.dynamicTokenReqs.get(0).tokenType == 8) {
					loginCallback.onLoginComplete(5,
							data.getResCodeInfo(), null, null);
				} else {
					loginCallback.onLoginComplete(1,
							data.getResCodeInfo(), null, null);
				}
			} else {
				loginCallback.onLoginComplete(1,
						data.getResCodeInfo(), null, null);
			}
		} else {
			isFail = true;
			loginCallback.onLoginComplete(1,
					data.getResCodeInfo(), null, null);
		}
		// True means loginCallback has already been told of the outcome, so callers must not go on
		// to handleShortcutResult.
		return isFail;
	}

	/**
	 * 登录短信验证码
	 */
	public static void loginWithSmsCode(String smsCode, final LoginCallback loginCallback) {
		OpenUdbSdk.INSTANCE.LoginWithSMSCode(smsCode, new String[]{APP_ID},
				new String[]{String.valueOf(System.currentTimeMillis())}, null,
				new SmsLoginListener(loginCallback));
	}

	/**
	 * 登录账号
	 */
	public static void loginInBackground(String mobile, String password, final LoginCallback callback) {
		// Starts SmsCodeRequest on a new thread and returns immediately.
		new Thread(new SmsCodeRequest(mobile, password, callback)).start();
	}

}
