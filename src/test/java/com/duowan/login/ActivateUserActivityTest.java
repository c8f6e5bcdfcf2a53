/*
 * Checks that the activation screen collects a nickname and a gender, hands the yyuid and cookie
 * from its intent to the LoginApi given to the app, and closes with the account that API returns.
 * BusinessLogin answers each call at once with success and records the arguments of each password
 * login, so the test can read back what the screen sent.
 */
package com.duowan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.duowan.login.api.LoginApi;
import com.duowan.login.api.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivateUserActivityTest extends LoginTestBase {

    /** The caller's business login: it takes the ticket and answers with its own account. */
    static class BusinessLogin implements LoginApi {
        /**
         * Holds one entry per password-login call: nickname, gender, yyuid, otp and cookie, in the
         * order the test checks them.
         */
        final List<Object[]> passwordLogins = new ArrayList<>();

        @Override
        public void loginByToken(String appId, long yyuid, String otp, String udbData, String imei, LoginCallback callback) {
            // Token login always succeeds with user id 1 and a cookie built from the yyuid; for
            // example, 10001 gives "yyuid=10001;".
            callback.onLoginSuccess(new Account(1, "user", "", yyuid, "yyuid=" + yyuid + ";"));
        }

        @Override
        public void loginByPassword(String appId, String nickname, int gender, long yyuid, String otp, String udbCookie,
                String imei, LoginCallback callback) {
            passwordLogins.add(new Object[]{nickname, gender, yyuid, otp, udbCookie});
            // Answers in the same call with the nickname and cookie it was given. The result
            // intent's user name is later checked against that nickname.
            callback.onLoginSuccess(new Account(1, nickname, "", yyuid, udbCookie));
        }
    }

    @Test
    public void submitSendsTheTicketToTheBusinessLoginAndClosesWithItsAccount() throws Exception {
        BusinessLogin api = new BusinessLogin();
        startApp(api);
        signIn("alice", "alice-pass");
        // The extra keys are the full names the screen reads. The cookie value is the same as the
        // signed-in account's cookie.
        Intent intent = new Intent(app, ActivateUserActivity.class).putExtra("com.duowan.bbs.login.YYUID", 10001L)
                .putExtra("com.duowan.bbs.login.UDB_COOKIE", "yyuid=10001;");
        ActivateUserActivity activate = Robolectric.buildActivity(ActivateUserActivity.class, intent).setup().get();
        View submit = activate.findViewById(R.id.btn_submit);
        // Choosing female in the gender popup is not enough to enable submit. Submit only turns on
        // after a nickname is typed.
        activate.findViewById(R.id.tv_gender).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_female).performClick();
        assertFalse(submit.isEnabled());
        type(activate, R.id.et_nickname, "Alice");
        assertTrue(submit.isEnabled());

        submit.performClick();
        await(activate::isFinishing);
        Object[] call = api.passwordLogins.get(0);
        assertEquals("Alice", call[0]);
        // Female is sent as gender 2.
        assertEquals(2, call[1]);
        assertEquals(10001L, call[2]);
        // The otp argument is Base64 text that decodes to 16 bytes. Its content is not checked.
        assertEquals(16, Base64.decode((String) call[3], Base64.DEFAULT).length);
        assertEquals("yyuid=10001;", call[4]);
        assertEquals("Alice", shadowOf(activate).getResultIntent().getStringExtra("com.duowan.bbs.login.USER_NAME"));
    }
}
