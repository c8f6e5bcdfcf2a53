/*
 * Exercises LoginActivity and LoginWebActivity against the base's server: password login with its
 * failure toast and saved state, picture and second-step codes, WeChat, QQ and Weibo sign-in, and
 * the register and forgot-password web screens. Each case types into the fields and logs in
 * through tapLogin. It then checks the screen, the current account, the saved preferences and both
 * cookie stores. Each account name leads to a different login path in the cases below.
 */
package com.duowan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.dwdp.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginActivityTest extends LoginTestBase {

    /**
     * Login completes asynchronously, so this polls until the loggingIn flag clears or the screen
     * finishes. Either one means the attempt's outcome is on screen.
     */
    private static void tapLogin(LoginActivity login) throws Exception {
        login.findViewById(R.id.btn_login).performClick();
        await(() -> !login.loggingIn || login.isFinishing());
    }

    @Test
    public void passwordLoginSavesTheAccountOrToastsTheReason() throws Exception {
        startApp(null);
        Events events = new Events();
        EventBus.getDefault().register(events);
        LoginActivity login = openLogin();
        View button = login.findViewById(R.id.btn_login);
        type(login, R.id.et_account, "alice");
        // The button stays disabled until both the account and the password fields have text.
        assertFalse(button.isEnabled());
        type(login, R.id.et_password, "wrong");
        assertTrue(button.isEnabled());
        tapLogin(login);
        // A rejected password shows its reason in a toast and leaves the screen open.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "alice-pass");
        tapLogin(login);
        EventBus.getDefault().unregister(events);
        // On success the screen finishes with RESULT_OK and the yyuid extra. The account becomes
        // current, one posted event carries it, and it is saved to preferences.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(10001L, shadowOf(login).getResultIntent().getLongExtra("com.duowan.bbs.login.YYUID", 0));
        assertEquals(10001L, CurrentAccountHolder.getCurrentAccount().getYyuid());
        assertEquals(10001L, events.accounts.get(0).getYyuid());
        assertEquals(10001L, app.getSharedPreferences("login", 0).getLong("yyuid", 0));
        // Both the java.net cookie handler and the WebView cookie manager hold the login cookies
        // for the portal host, including a udb_oar cookie alongside yyuid.
        String cookies = CookieHandler.getDefault().get(URI.create("http://portal.example/"),
                Collections.<String, java.util.List<String>>emptyMap()).get("Cookie").toString();
        assertTrue(cookies, cookies.contains("yyuid=10001") && cookies.contains("udb_oar="));
        assertTrue(android.webkit.CookieManager.getInstance().getCookie("portal.example").contains("yyuid=10001"));
    }

    @Test
    public void pictureCodeShowsRefreshesAndSignsIn() throws Exception {
        startApp(null);
        LoginActivity login = openLogin();
        type(login, R.id.et_account, "bob");
        type(login, R.id.et_password, "bob-pass");
        // This account's password login asks for a picture code, so the code row appears with an
        // image loaded.
        tapLogin(login);
        ImageView picture = (ImageView) login.findViewById(R.id.iv_code);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_code).getVisibility());
        assertNotNull(picture.getDrawable());
        // The captcha id is private and is read through reflection. A new id after tapping the
        // image shows that the code was refreshed.
        String first = captchaId(login);

        picture.performClick();
        await(() -> !first.equals(captchaId(login)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_code).getVisibility());
        // The server gives the answer for the current id, so the login only passes if it uses the
        // refreshed captcha rather than the first one.
        type(login, R.id.et_code, server.pictureCode(captchaId(login)));
        tapLogin(login);
        assertTrue(login.isFinishing());
        assertEquals(10002L, CurrentAccountHolder.getCurrentAccount().getYyuid());
    }

    private static String captchaId(LoginActivity login) throws Exception {
        // If the field is renamed, getDeclaredField throws NoSuchFieldException and the test
        // fails.
        java.lang.reflect.Field f = LoginActivity.class.getDeclaredField("captchaId");
        f.setAccessible(true);
        return (String) f.get(login);
    }

    @Test
    public void secondStepsShowTheirRowAndTheCodeSignsIn() throws Exception {
        startApp(null);
        // Each case holds an account name, the expected hint on the code field, and the code to
        // type. A null code marks the SMS case, where the code comes from the server after
        // sending.
        String[][] cases = {{"carol", "请输入手机令牌动态密码", "246810"}, {"dave", "请输入硬件令牌动态密码", "135790"},
                {"erin", "请输入短信验证码", null}};
        for (String[] c : cases) {
            LoginActivity login = openLogin();
            type(login, R.id.et_account, c[0]);
            type(login, R.id.et_password, c[0] + "-pass");
            tapLogin(login);
            EditText code = (EditText) login.findViewById(R.id.et_code);
            assertEquals(View.VISIBLE, login.findViewById(R.id.ll_code).getVisibility());
            assertEquals(c[1], code.getHint().toString());
            TextView send = (TextView) login.findViewById(R.id.tv_code);
            // The send-code link is visible only in the SMS case.
            assertEquals(c[2] == null ? View.VISIBLE : View.GONE, send.getVisibility());
            String typed = c[2];
            if (typed == null) {
                String firstSms = server.smsCode("erin");
                // Counting toasts before tapping send, then waiting for the count to rise, waits
                // for the send to finish. After that the server holds a code different from the
                // first one.
                int toasts = ShadowToast.shownToastCount();
                send.performClick();
                await(() -> ShadowToast.shownToastCount() > toasts);
                assertFalse(firstSms.equals(server.smsCode("erin")));
                typed = server.smsCode("erin");
            }
            code.setText(typed);
            tapLogin(login);
            assertTrue(c[0], login.isFinishing());
        }
        // The loop's last login, for the SMS account, leaves yyuid 10005 as current.
        assertEquals(10005L, CurrentAccountHolder.getCurrentAccount().getYyuid());
    }

    /** The intent the WeChat stand-in sent back to the app's WXEntryActivity. */
    private static Intent wechatReply(Activity login) {
        // Takes started intents in order, skips any that do not target WXEntryActivity, and throws
        // once nextStarted returns null.
        for (Intent i; (i = nextStarted(login)) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith("WXEntryActivity")) {
                return i;
            }
        }
        throw new AssertionError("no WeChat reply");
    }

    @Test
    public void wechatQqAndWeiboSignInThroughTheSignInServer() throws Exception {
        startApp(null);
        LoginActivity login = openLogin();
        login.findViewById(R.id.iv_wechat).performClick();
        // Creating WXEntryActivity with that reply completes the WeChat login.
        Robolectric.buildActivity(WXEntryActivity.class, wechatReply(login)).create();
        await(login::isFinishing);
        long wechat = CurrentAccountHolder.getCurrentAccount().getYyuid();
        assertTrue(wechat > 0);

        // QQ and Weibo finish without further steps after the tap. Each sign-in must give a larger
        // yyuid than the one before, which proves a different account became current.
        for (int id : new int[]{R.id.iv_qq, R.id.iv_weibo}) {
            LoginActivity other = openLogin();
            other.findViewById(id).performClick();
            await(other::isFinishing);
            assertTrue(CurrentAccountHolder.getCurrentAccount().getYyuid() > wechat);
            wechat = CurrentAccountHolder.getCurrentAccount().getYyuid();
        }

        LoginActivity cancelled = openLogin();
        cancelled.findViewById(R.id.iv_wechat).performClick();
        // Setting wx_errCode to -2 in the reply shows the cancel toast and keeps the login screen
        // open.
        Robolectric.buildActivity(WXEntryActivity.class, wechatReply(cancelled).putExtra("wx_errCode", -2)).create();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertFalse(cancelled.isFinishing());
    }

    @Test
    public void registerAndForgotPasswordOpenTheWebScreenThatClosesOnSuccess() throws Exception {
        startApp(null);
        LoginActivity login = openLogin();
        // Forgot password opens the web screen at a fixed URL. Register's URL is checked only by
        // its prefix.
        login.findViewById(R.id.tv_forget_password).performClick();
        assertEquals("https://security.example/p/pwd/fgt/m/index.do", nextStarted(login).getStringExtra("url"));
        login.findViewById(R.id.tv_register).performClick();
        Intent intent = nextStarted(login);
        assertTrue(intent.getStringExtra("url").startsWith("https://register.example/reg/wap/reg4Wap.do"));

        // The web screen sets its title and loads the url extra.
        LoginWebActivity web = Robolectric.buildActivity(LoginWebActivity.class, intent).setup().get();
        assertEquals("注册", ((TextView) web.findViewById(R.id.web_toolbar_title)).getText().toString());
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals(intent.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        // Moving to another register page keeps the screen open and shows the close button.
        // Loading the account site's address finishes the screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://register.example/next");
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_toolbar_close).getVisibility());
        assertFalse(web.isFinishing());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://account.example/");
        assertTrue(web.isFinishing());
    }
}
