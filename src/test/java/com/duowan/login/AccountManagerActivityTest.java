/*
 * Drives the account manager screen under Robolectric, starting from two accounts written straight
 * into the "login" preferences. The setup stores the current account's fields and a JSON list of
 * both accounts, then starts Fresco and the app. Each test opens the screen again through open(),
 * because switching accounts or adding one finishes it. One test switches to the second account
 * through its row and a confirm popup, then deletes that now-current row in edit mode, which logs
 * out and leads to LoginActivity. The other test adds a third account by running LoginActivity
 * through its code step, feeds the result back, and then logs out.
 */
package com.duowan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountManagerActivityTest extends LoginTestBase {

    /** Two saved accounts from earlier sessions, the first one current; then the app starts. */
    private void startWithTwoAccounts() throws Exception {
        // The user id and yyuid are both set from one number, and the current-account fields
        // written below repeat this first account's values, so the saved current account is the
        // first list entry.
        Account alice = new Account(10001, "alice", "", 10001L, "yyuid=10001;");
        Account bob = new Account(10002, "bob", "", 10002L, "yyuid=10002;");
        // All fields and the list go in one commit. The shortcut login time is set to now so it is
        // fresh, not over a day old; LoginManagerTest shows that an old time causes a cookie
        // refresh at start.
        app.getSharedPreferences("login", 0).edit().putInt("userId", 10001).putString("userName", "alice")
                .putLong("yyuid", 10001L).putString("udbCookie", "yyuid=10001;")
                .putLong(LoginManager.SHORTCUT_LOGIN_TIME, System.currentTimeMillis())
                .putString("accountList", new Gson().toJson(Arrays.asList(alice, bob))).commit();
        // A device has a native library folder, which Fresco's loader reads; MyApplication starts Fresco.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        Fresco.initialize(app);
        // Passing null gives the app no business login API, while ActivateUserActivityTest passes
        // its own.
        startApp(null);
    }

    /**
     * Runs a new activity through its whole lifecycle on each call. A finished instance is never
     * reused, so the tests call this again after each switch or add.
     */
    private AccountManagerActivity open() {
        return Robolectric.buildActivity(AccountManagerActivity.class, new Intent(app, AccountManagerActivity.class))
                .setup().get();
    }

    /**
     * The children of this container are the account rows in saved-list order, so index 0 is the
     * first saved account.
     */
    private static ViewGroup rows(Activity manager) {
        return (ViewGroup) manager.findViewById(R.id.ll_account);
    }

    @Test
    public void listsSwitchesAndDeletingTheCurrentOneLogsOut() throws Exception {
        startWithTwoAccounts();
        AccountManagerActivity manager = open();
        // There is one row per saved account. The second row shows the second account's nickname,
        // and the first row's current marker is selected.
        assertEquals(2, rows(manager).getChildCount());
        assertEquals("bob", ((TextView) rows(manager).getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(rows(manager).getChildAt(0).findViewById(R.id.iv_current).isSelected());

        // Tapping a row that is not current opens a confirm popup. Its confirm button switches
        // accounts and finishes the screen, after which yyuid 10002 is current.
        rows(manager).getChildAt(1).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(manager.isFinishing());
        assertEquals(10002L, CurrentAccountHolder.getCurrentAccount().getYyuid());

        // Row 1 is still the second account, which is now current. The first tv_edit tap enters
        // edit mode, the row tap removes the row, and the second tap leaves edit mode. Removing
        // the current account logs out, leaves one row, and starts LoginActivity.
        manager = open();
        manager.findViewById(R.id.tv_edit).performClick();
        rows(manager).getChildAt(1).performClick();
        manager.findViewById(R.id.tv_edit).performClick();
        assertFalse(CurrentAccountHolder.getCurrentAccount().isLoggedIn());
        assertEquals(1, rows(manager).getChildCount());
        assertEquals(LoginActivity.class.getName(), nextStarted(manager).getComponent().getClassName());
    }

    @Test
    public void addsAnAccountThroughLoginAndLogsOut() throws Exception {
        startWithTwoAccounts();
        AccountManagerActivity manager = open();
        // The add row starts a login request. Its intent is kept so the result can be sent back
        // against this same request later.
        manager.findViewById(R.id.rl_account_add).performClick();
        Intent request = nextStarted(manager);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        type(login, R.id.et_account, "carol");
        type(login, R.id.et_password, "carol-pass");
        login.findViewById(R.id.btn_login).performClick();
        // The third account's password login needs a second step. The wait ends when the code row
        // appears, and a second tap with the code finishes the login.
        await(() -> login.findViewById(R.id.ll_code).getVisibility() == android.view.View.VISIBLE);
        type(login, R.id.et_code, "246810");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        // Activities built on their own do not pass results to each other, so the login's result
        // code and intent are handed to the manager by hand. The manager finishes once it gets
        // them.
        shadowOf(manager).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(manager.isFinishing());
        // The new account is added to the list, making three, and becomes current with user id
        // 10003.
        assertEquals(3, LoginManager.getInstance().loadAccountList().size());
        assertEquals(10003, CurrentAccountHolder.getCurrentAccount().getUserId());

        manager = open();
        // The logout row clears the current account and starts LoginActivity.
        manager.findViewById(R.id.ll_logout).performClick();
        assertFalse(CurrentAccountHolder.getCurrentAccount().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStarted(manager).getComponent().getClassName());
    }
}
