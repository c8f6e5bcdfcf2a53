package com.duowan.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.duowan.login.api.LoginApi;
import com.duowan.login.api.UdbLogin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import udbserver.SignInServer;

/**
 * Runs the stand-in sign-in server for each test and starts the login module as the app does
 * (LoginManager.init at start). Robolectric keeps static fields between tests, so the module's
 * once-only statics are cleared first, as a new process would have them.
 */
public abstract class LoginTestBase {
    SignInServer server;
    Application app;

    /** Records the AccountChangedEvents posted on EventBus. */
    public static class Events {
        public final List<Account> accounts = new ArrayList<>();

        public void onEvent(AccountChangedEvent event) {
            accounts.add(event.account);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new SignInServer(0, 0, new File("stubs/udbserver/accounts.txt"));
        System.setProperty("udb.server", server.address());
        System.setProperty("udb.iplist", server.ipListUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        System.clearProperty("udb.server");
        System.clearProperty("udb.iplist");
    }

    /** The app's start: a new process, then LoginManager.init as MyApplication calls it. */
    void startApp(LoginApi api) throws Exception {
        setStatic(LoginManager.class, "instance", null);
        setStatic(UdbLogin.class, "initialized", false);
        setStatic(UdbLogin.class, "callback", null);
        LoginManager.init(app, api);
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Opens the login screen as the app's screens do, from one of its activities. */
    LoginActivity openLogin() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        LoginActivity.start(screen);
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(screen)).setup().get();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until condition holds (replies arrive from the server's threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Signs user in on a new login screen; returns the closed screen. */
    LoginActivity signIn(String user, String password) throws Exception {
        final LoginActivity login = openLogin();
        type(login, R.id.et_account, user);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        return login;
    }

    static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
