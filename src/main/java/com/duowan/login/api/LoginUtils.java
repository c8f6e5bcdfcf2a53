package com.duowan.login.api;

import android.content.Intent;

import com.duowan.login.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cookie strings and the Intent form of an Account.
 */
public class LoginUtils {

	// The keys ActivateUserActivity reads from its caller's intent.
	private static final String USER_ID = "com.duowan.bbs.login.USER_ID";
	private static final String USER_NAME = "com.duowan.bbs.login.USER_NAME";
	private static final String USER_COOKIE = "com.duowan.bbs.login.USER_COOKIE";
	private static final String YYUID = "com.duowan.bbs.login.YYUID";
	private static final String UDB_COOKIE = "com.duowan.bbs.login.UDB_COOKIE";

	/**
	 * "a=1;b=2;" with domains d1, d2 gives Set-Cookie values "a=1; domain=d1; path=/",
	 * "a=1; domain=d2; path=/", "b=2; domain=d1; path=/" and so on.
	 */
	public static List<String> buildCookieStrings(String allCookies, ArrayList<String> domains) {
		List<String> cookies = new ArrayList<>();
		for (String pair : allCookies.split(";")) {
			if (pair.trim().length() > 0) {
				for (String domain : domains) {
					cookies.add(pair.trim() + "; domain=" + domain + "; path=/");
				}
			}
		}
		return cookies;
	}

	public static Intent toIntent(Account account) {
		Intent intent = new Intent();
		intent.putExtra(USER_ID, account.getUserId());
		intent.putExtra(USER_NAME, account.getUserName());
		intent.putExtra(USER_COOKIE, account.getUserCookie());
		intent.putExtra(YYUID, account.getYyuid());
		intent.putExtra(UDB_COOKIE, account.getUdbCookie());
		return intent;
	}

	/**
	 * Null for a null intent, as a screen closed with back gives.
	 */
	public static Account fromIntent(Intent intent) {
		if (intent == null) {
			return null;
		}
		return new Account(intent.getIntExtra(USER_ID, 0), intent.getStringExtra(USER_NAME),
				intent.getStringExtra(USER_COOKIE), intent.getLongExtra(YYUID, 0L), intent.getStringExtra(UDB_COOKIE));
	}

	/**
	 * The sign-in server's cookie object {"n1":"v1","n2":"v2"} as "n1=v1;n2=v2;"; "" when it is no
	 * JSON object.
	 */
	public static String parseCookieJson(String json) {
		StringBuilder cookies = new StringBuilder();
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> names = object.keys(); names.hasNext(); ) {
				String name = names.next();
				cookies.append(name).append('=').append(object.getString(name)).append(';');
			}
		} catch (JSONException e) {
			return "";
		}
		return cookies.toString();
	}

}
