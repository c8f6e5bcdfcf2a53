/*
 * A singleton that keeps the logged-in account and the list of accounts in the "login"
 * SharedPreferences. init must run before getInstance returns anything. The constructor loads the
 * stored account, installs its cookies, then publishes it through CurrentAccountHolder.
 * switchAccount and logout follow the same order: persist, update the list, reset cookies,
 * publish. refreshShortcutLogin asks UDB for a fresh cookie when the last refresh is more than a
 * day old, and ShortcutLoginCallback writes the answer back into prefs and the list.
 */
package com.duowan.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.duowan.login.api.LoginApi;
import com.duowan.login.api.LoginUtils;
import com.duowan.login.api.UdbLogin;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LoginManager {

	private static final Gson gson = new Gson();

	private static LoginManager instance;

	private static CookieManager cookieManager = new CookieManager();

	static {
		// Runs once when the class loads. It makes this CookieManager the JVM-wide default
		// handler, so java.net URL connections send the cookies that syncCookies puts into it.
		CookieHandler.setDefault(cookieManager);
	}

	// 上一次快捷登录的时间
	static final String SHORTCUT_LOGIN_TIME = "shortcut_login_time";

	// 所有用户列表
	private static final String ACCOUNT_LIST = "accountList";

	// 当前登录用户
	private static final String USER_ID = "userId";
	private static final String USER_NAME = "userName";
	private static final String USER_COOKIE = "userCookie";
	private static final String YYUID = "yyuid";
	static final String UDB_COOKIE = "udbCookie";

	/**
	 * Package-visible so that ShortcutLoginCallback can write the cookie and the refresh time
	 * directly.
	 */
	SharedPreferences prefs;

	private Context context;

	private LoginManager(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("login", Context.MODE_PRIVATE);
		Account currentAccount = loadCurrentAccount();
		syncCookies(currentAccount);
		CurrentAccountHolder.setCurrentAccount(currentAccount);
	}

	/**
	 * The singleton is created only on the first call. UdbLogin.init and a shortcut refresh run on
	 * every call, but UdbLogin.init returns early after its first run.
	 */
	public static synchronized void init(Context context, LoginApi loginApi) {
		if (instance == null) {
			instance = new LoginManager(context);
		}
		UdbLogin.init(context, loginApi);
		instance.refreshShortcutLogin();
	}

	public static Intent getLoginIntent(Context context) {
		return LoginActivity.createIntent(context);
	}

	/**
	 * Returns null until init has been called.
	 */
	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * 判断是否为登录成功后跳转的页面
	 */
	public static boolean isLoginSuccessUrl(String url) {
		// An exact string match, so even a URL that differs only by a missing trailing slash does
		// not count as success.
		return "https://account.example/".equals(url);
	}

	/**
	 * 将当前account数据存储到本地
	 */
	private void saveCurrentAccount(Account account) {
		int userId = account.getUserId();
		String userName = account.getUserName();
		String userCookie = account.getUserCookie();
		long yyuid = account.getYyuid();
		String udbCookie = account.getUdbCookie();

		prefs.edit()
				.putInt(USER_ID, userId)
				.putString(USER_NAME, userName)
				.putString(USER_COOKIE, userCookie)
				.putLong(YYUID, yyuid)
				.putString(UDB_COOKIE, udbCookie)
				.apply();
	}

	/**
	 * 将用account加入用户列表，如果用户列表中没有该用户，则新增该用户到列表最后，如果有则更新该用户数据
	 */
	private void addOrUpdateAccount(Account account) {
		// Null means nothing is stored or the stored JSON failed to parse; both cases start a new
		// list.
		ArrayList<Account> accountList = loadAccountList();

		if (accountList == null) {
			accountList = new ArrayList<>();
		}

		boolean find = false;
		// Accounts are matched by userId. The first match is replaced in place, keeping its
		// position, and an account with a new userId is appended.
		for (int i = 0; i < accountList.size(); i++) {
			// 如果列表中已经存在此用户，则更新用户数据
			if (accountList.get(i).getUserId() == account.getUserId()) {
				accountList.set(i, account);
				find = true;
				break;
			}
		}
		if (!find) {
			accountList.add(account);
		}

		saveAccountList(accountList);
	}

	/**
	 * 同步cookie数据
	 */
	private void syncCookies(Account account) {
		//将cookies同步到webview中
		CookieSyncManager.createInstance(context);
		// createInstance just above must run before the CookieSyncManager.getInstance call at the
		// end. Both cookie jars are emptied first, so the previous account's cookies never
		// survive; a logged-out account leaves them empty.
		android.webkit.CookieManager webViewCookieManager = android.webkit.CookieManager.getInstance();
		webViewCookieManager.setAcceptCookie(true);
		webViewCookieManager.removeAllCookie();

		cookieManager.getCookieStore().removeAll();

		if (account.isLoggedIn()) {
			String[] cookieDomains = {".portal.example", ".stream.example", ".portal-cn.example"};
			// The cookie strings are built once for the three dotted domains, and the same list is
			// then set on each of the three hosts.
			List<String> cookieStrings = LoginUtils.buildCookieStrings(account.getAllCookies(), new ArrayList<>(Arrays.asList(cookieDomains)));
			for (String cookie : cookieStrings) {
				webViewCookieManager.setCookie("portal.example", cookie);
				webViewCookieManager.setCookie("portal-cn.example", cookie);
				webViewCookieManager.setCookie("stream.example", cookie);
			}

			try {
				HashMap<String, List<String>> cookieMap = new HashMap<>();
				// Passing the strings as Set-Cookie response headers makes CookieManager parse and
				// store them as if each host had sent them.
				cookieMap.put("Set-Cookie", cookieStrings);
				cookieManager.put(URI.create("http://portal.example"), cookieMap);
				cookieManager.put(URI.create("http://portal-cn.example"), cookieMap);
				cookieManager.put(URI.create("http://m.v.stream.example"), cookieMap);
			} catch (IOException e) {
			}
		}

		// Asks CookieSyncManager to persist the WebView cookie changes made above.
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 从本地加载当前登录的用户
	 */
	private Account loadCurrentAccount() {
		// The defaults turn a missing record into an Account with yyuid 0, so the first launch
		// yields a logged-out account, never null.
		int userId = prefs.getInt(USER_ID, 0);
		String userName = prefs.getString(USER_NAME, "");
		String userCookie = prefs.getString(USER_COOKIE, "");
		long yyuid = prefs.getLong(YYUID, 0L);
		String udbCookie = prefs.getString(UDB_COOKIE, "");
		return new Account(userId, userName, userCookie, yyuid, udbCookie);
	}

	private void clearCurrentAccount() {
		// Also removes SHORTCUT_LOGIN_TIME, so the next account to log in is refreshed on the
		// first refreshShortcutLogin call.
		prefs.edit()
				.remove(USER_ID)
				.remove(USER_NAME)
				.remove(USER_COOKIE)
				.remove(YYUID)
				.remove(UDB_COOKIE)
				.remove(SHORTCUT_LOGIN_TIME)
				.apply();
	}

	/**
	 * 切换当前登录账户
	 */
	void switchAccount(Account account) {
		if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
		}
		// Publishing comes last, so AccountChangedEvent subscribers run after the new account's
		// cookies are installed.
		saveCurrentAccount(account);
		addOrUpdateAccount(account);
		syncCookies(account);
		CurrentAccountHolder.setCurrentAccount(account);
	}

	/**
	 * 从用户列表中删除指定userId的用户
	 */
	void removeAccounts(HashSet<Integer> excluded) {
		if (excluded == null || excluded.size() == 0) {
			return;
		}

		ArrayList<Account> accountList = loadAccountList();
		if (accountList == null || accountList.size() == 0) {
			return;
		}

		boolean remove = false;
		// Walking from the end keeps remove(i) from shifting entries not yet checked: for [a, b,
		// c] with a and b excluded, c stays at index 2 while index 1 and then index 0 are removed.
		for (int i = accountList.size() - 1; i >= 0; i--) {
			if (excluded.contains(accountList.get(i).getUserId())) {
				accountList.remove(i);
				remove = true;
			}
		}

		// Writes only when something was removed; an emptied list deletes the stored key through
		// saveAccountList.
		if (remove) {
			saveAccountList(accountList);
		}
	}

	/**
	 * 退出当前登录用户
	 */
	public void logout() {
		Account account = CurrentAccountHolder.getCurrentAccount();
		// Does nothing when no one is logged in.
		if (account.isLoggedIn()) {
			clearCurrentAccount();
			removeAccounts(new ExcludedUidSet(this, account));
			Account empty = new Account();
			syncCookies(empty);
			CurrentAccountHolder.setCurrentAccount(empty);
		}
	}

	/**
	 * 登录成功后超过24h的需要在后续登录过程中更新cookie数据
	 */
	public void refreshShortcutLogin() {
		long lastTime = prefs.getLong(SHORTCUT_LOGIN_TIME, 0L);
		long timeout = System.currentTimeMillis() - lastTime;
		// 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in an int. With no stored time,
		// lastTime is 0, the difference is far larger, and a refresh runs.
		boolean refresh = timeout > 1000 * 60 * 60 * 24;

		long yyuid = CurrentAccountHolder.getCurrentAccount().getYyuid();

		if (refresh && CurrentAccountHolder.getCurrentAccount().isLoggedIn() && yyuid > 0) {
			// The yyuid is stored as the callback's loginTime field, which it later compares with
			// the current account's yyuid.
			UdbLogin.shortcutLogin(yyuid, new ShortcutLoginCallback(this, yyuid));
		}
	}

	/**
	 * 更新用户cookie数据
	 */
	void updateUdbCookie(long yyuid, String cookie) {
		ArrayList<Account> list = loadAccountList();
		if (list == null || list.size() == 0) {
			return;
		}

		// Updates the first entry with a matching yyuid. The list is saved even when none matched.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getYyuid() == yyuid) {
				list.get(i).setUdbCookie(cookie);
				break;
			}
		}
		saveAccountList(list);
	}

	private void saveAccountList(ArrayList<Account> accounts) {
		// A null or empty list removes the key instead of storing "[]", so loadAccountList then
		// returns null.
		if (accounts != null && accounts.size() > 0) {
			prefs.edit().putString(ACCOUNT_LIST, gson.toJson(accounts)).apply();
		} else {
			prefs.edit().remove(ACCOUNT_LIST).apply();
		}
	}

	ArrayList<Account> loadAccountList() {
		ArrayList<Account> accountList = null;
		String json = prefs.getString(ACCOUNT_LIST, null);
		// A missing or empty value returns null, and so does malformed JSON, because
		// JsonSyntaxException is caught; callers treat null like an empty list.
		if (!TextUtils.isEmpty(json)) {
			try {
				accountList = gson.fromJson(json, new AccountListTypeToken(this).getType());
			} catch (com.google.gson.JsonSyntaxException e) {
			}
		}
		return accountList;
	}

}
