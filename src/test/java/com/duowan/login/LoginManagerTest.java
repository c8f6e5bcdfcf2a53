/*
 * Covers LoginManager's logout and its cookie refresh at start. The logout test signs in, then
 * checks that the current account, the preference fields, the account list and both cookie stores
 * are cleared, and that an event is posted. The refresh test moves the saved shortcut login time
 * back 25 hours and starts the app again. It expects a new cookie in the preferences, the current
 * account and the saved list.
 */
package com.duowan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.CookieHandler;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginManagerTest extends LoginTestBase {

    @Test
    public void logoutClearsAccountCookiesAndPrefsAndPostsTheChange() throws Exception {
        startApp(null);
        signIn("alice", "alice-pass");
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Events are registered only around this call, so accounts.get(0) is the change posted by
        // logout.
        LoginManager.getInstance().logout();
        EventBus.getDefault().unregister(events);
        assertFalse(CurrentAccountHolder.getCurrentAccount().isLoggedIn());
        assertFalse(events.accounts.get(0).isLoggedIn());
        SharedPreferences prefs = app.getSharedPreferences("login", 0);
        assertFalse(prefs.contains("yyuid") || prefs.contains("udbCookie") || prefs.contains("userId"));
        // After logout the saved list reads back as null, not as an empty list.
        assertNull(LoginManager.getInstance().loadAccountList());
        assertTrue(CookieHandler.getDefault().get(URI.create("http://portal.example/"),
                new java.util.HashMap<String, java.util.List<String>>()).get("Cookie").isEmpty());
        assertTrue(TextUtils.isEmpty(android.webkit.CookieManager.getInstance().getCookie("portal.example")));
    }

    @Test
    public void startRefreshesTheCookieOfAnAccountSignedInOverADayAgo() throws Exception {
        startApp(null);
        signIn("alice", "alice-pass");
        SharedPreferences prefs = app.getSharedPreferences("login", 0);
        String cookie = prefs.getString("udbCookie", "");
        // Just over a day: 25 * 3600 * 1000 = 90,000,000 ms. The long literal keeps the product in
        // long arithmetic.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        prefs.edit().putLong(LoginManager.SHORTCUT_LOGIN_TIME, dayAgo).commit();

        startApp(null);
        // The refresh is asynchronous. The saved login time moving past dayAgo shows that it has
        // finished.
        await(() -> prefs.getLong(LoginManager.SHORTCUT_LOGIN_TIME, 0) > dayAgo);
        String refreshed = prefs.getString("udbCookie", "");
        // The new cookie keeps the same yyuid part but differs as a whole. It is also checked
        // against the current account and the first saved list entry.
        assertTrue(refreshed, refreshed.contains("yyuid=10001;") && !refreshed.equals(cookie));
        assertEquals(refreshed, CurrentAccountHolder.getCurrentAccount().getUdbCookie());
        assertEquals(refreshed, LoginManager.getInstance().loadAccountList().get(0).getUdbCookie());
    }
}
