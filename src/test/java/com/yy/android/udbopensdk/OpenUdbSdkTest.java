/*
 * Drives the OpenUdbSdk singleton end to end against a local SignInServer, which each test builds
 * fresh from an accounts file. The tests cover password login, picture-code and second-factor
 * challenges, shortcut login by yyuid, and the handing of saved accounts to ClientCenter over a
 * bound MessengerService. setUp sets the udb.server and udb.iplist system properties to the
 * server's addresses before it calls init and configures UdbConfig. tearDown closes the server and
 * clears both properties so the next test starts from nothing. Each asynchronous SDK call is
 * paired with an AwaitingListener, and the test blocks on it for the result.
 */
package com.yy.android.udbopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.yy.android.udbopensdk.client.ClientCenter;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.TransferAccount;
import com.yy.android.udbopensdk.service.MessengerService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import udbserver.SignInServer;

/** The SDK's jobs, called as the login module's UdbLogin calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenUdbSdkTest {
    /**
     * The app id given to UdbConfig in setUp and, through APP_IDS, to every login call in this
     * class.
     */
    private static final String APP_ID = "YOUR_UDB_APP_ID";
    private static final String[] APP_IDS = {APP_ID};
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, read from the accounts file that holds the users signed in below.
        server = new SignInServer(0, 0, new File("stubs/udbserver/accounts.txt"));
        // The SDK reaches the server through these two properties, which are set before init runs
        // on the next line.
        System.setProperty("udb.server", server.address());
        System.setProperty("udb.iplist", server.ipListUrl());
        OpenUdbSdk.INSTANCE.init(RuntimeEnvironment.getApplication());
        UdbConfig.INSTANCE.setAppId(APP_ID);
        UdbConfig.INSTANCE.setRcvTimeOut(15000L);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("udb.server");
        System.clearProperty("udb.iplist");
    }

    /**
     * Builds a one-element array with the current time in milliseconds as text, passed where each
     * login call takes a second string array.
     */
    private static String[] now() {
        return new String[]{String.valueOf(System.currentTimeMillis())};
    }

    /**
     * Logs in with a password, no picture code and a null argument, then blocks until the listener
     * has the answer.
     */
    private LoginAck2 loginWithPassword(String user, String pwd) throws InterruptedException {
        AwaitingListener listener = new AwaitingListener();
        OpenUdbSdk.INSTANCE.LoginWithPassword(user, pwd, APP_IDS, now(), null, listener);
        LoginAck2 ack = listener.await();
        // The listener records whether the answer arrived on the main looper, and it must have.
        assertTrue(listener.resultOnMainLooper);
        return ack;
    }

    @Test
    public void passwordLoginGivesYyuidAndCookieOrTheReason() throws Exception {
        // alice's right password gives resCode 0, yyuid 10001 and a cookie that is JSON carrying
        // the same yyuid as text.
        LoginAck2 ok = loginWithPassword("alice", "alice-pass");
        assertEquals(0, ok.resCode);
        assertEquals(10001L, ok.yyuid);
        assertEquals("10001", new JSONObject(ok.loginData.cookie).getString("yyuid"));

        // With a wrong password the code is nonzero, and getResCodeInfo maps it to the reason text
        // checked here.
        LoginAck2 wrong = loginWithPassword("alice", "nope");
        assertNotEquals(0, wrong.resCode);
        assertEquals("密码错误", wrong.getResCodeInfo());
    }

    @Test
    public void pictureCodeIsAskedRefreshedAndChecked() throws Exception {
        LoginAck2 asked = loginWithPassword("bob", "bob-pass");
        // bob's first attempt returns resCode 1 with picture bytes that ImageIO must be able to
        // decode as an image.
        assertEquals(1, asked.resCode);
        assertNotNull(ImageIO.read(new ByteArrayInputStream(asked.picData)));

        // UdbLogin.refreshIdentifyCode calls the SDK on a worker thread.
        final AwaitingListener refresh = new AwaitingListener();
        new Thread(() -> OpenUdbSdk.INSTANCE.refreshIdentifyCode(refresh)).start();
        GetPicCodeAck picture = refresh.await();
        // The refreshed picture has its own internal id, different from the picId of the first
        // answer.
        assertNotEquals(asked.picId, picture.strInternalId);
        assertNotNull(ImageIO.read(new ByteArrayInputStream(picture.imgByte)));

        AwaitingListener listener = new AwaitingListener();
        // This retry uses the overload that takes the code and the picture id; server.pictureCode
        // reads back the answer the server holds for that id, so login succeeds as yyuid 10002.
        OpenUdbSdk.INSTANCE.LoginWithPassword("bob", "bob-pass",
                server.pictureCode(picture.strInternalId), picture.strInternalId, APP_IDS, now(), null, listener);
        LoginAck2 ok = listener.await();
        assertEquals(0, ok.resCode);
        assertEquals(10002L, ok.yyuid);
    }

    @Test
    public void secondFactorCompletesThePendingLogin() throws Exception {
        // Each row holds a user, the tokenType expected in the challenge, and the code to send;
        // erin's null code means it is read from the server's SMS record at run time.
        String[][] cases = {{"carol", "2", "246810"}, {"dave", "4", "135790"}, {"erin", "8", null}};
        for (String[] c : cases) {
            LoginAck2 asked = loginWithPassword(c[0], c[0] + "-pass");
            // resCode 2 is the answer that carries dynamicTokenReqs, and the first request's type
            // picks the follow-up call.
            assertEquals(2, asked.resCode);
            int tokenType = asked.dynamicTokenReqs.get(0).tokenType;
            assertEquals(Integer.parseInt(c[1]), tokenType);

            AwaitingListener listener = new AwaitingListener();
            String code = c[2] != null ? c[2] : server.smsCode(c[0]);
            // Type 2 goes to LoginWithMobileToken, type 4 to LoginWithHWToken, and anything else
            // (here erin's 8) to LoginWithSMSCode.
            if (tokenType == 2) {
                OpenUdbSdk.INSTANCE.LoginWithMobileToken(code, APP_IDS, now(), null, listener);
            } else if (tokenType == 4) {
                OpenUdbSdk.INSTANCE.LoginWithHWToken(code, APP_IDS, now(), null, listener);
            } else {
                OpenUdbSdk.INSTANCE.LoginWithSMSCode(code, APP_IDS, now(), null, listener);
            }
            LoginAck2 ok = listener.await();
            // The user name is the assertion message, so a failure names the row that broke.
            assertEquals(c[0], 0, ok.resCode);
            assertNotNull(ok.loginData.cookie);
        }
    }

    @Test
    public void shortcutLoginOfASavedYyuidGivesAFreshCookie() throws Exception {
        // The cookie from a password login; the shortcut login for the same yyuid must return a
        // different one.
        String first = loginWithPassword("alice", "alice-pass").loginData.cookie;

        AwaitingListener listener = new AwaitingListener();
        OpenUdbSdk.INSTANCE.ShortcutLogin(10001L, APP_IDS, now(), listener);
        LoginAck2 ack = listener.await();
        assertEquals(0, ack.resCode);
        assertEquals(10001L, ack.yyuid);
        assertNotEquals(first, ack.loginData.cookie);
    }

    @Test
    public void messengerServiceHandsSavedAccountsToClientCenter() throws Exception {
        // A password login first, so the SDK has a saved account to hand over.
        loginWithPassword("alice", "alice-pass");

        // Another app with the SDK, whose MessengerService answers on action <package>.udb.service.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Installs the other app's package so the binding intent below has a package to resolve
        // to.
        shadowOf(app.getPackageManager()).installPackage(other);
        Intent intent = new Intent("com.example.other.udb.service").setPackage("com.example.other");
        // This process's MessengerService plays the other app's service, and its binder is
        // returned for that intent and component.
        MessengerService service = Robolectric.setupService(MessengerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.example.other", MessengerService.class.getName()), service.onBind(intent));

        ClientCenter center = new ClientCenter(app);
        // Runs the main-looper work queued while ClientCenter was built, before getAccount is
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
        final AtomicReference<List<TransferAccount>> accounts = new AtomicReference<>();
        center.getAccount(list -> accounts.set(new ArrayList<>(list)));
        // Steps the main looper until the callback has filled the reference.
        AwaitingListener.runMainLooperUntil(accounts);

        // Exactly one account comes back, alice's from the login above, with her yyuid as text.
        assertEquals(1, accounts.get().size());
        assertEquals("alice", accounts.get().get(0).account);
        assertEquals("10001", accounts.get().get(0).yyuid);
    }
}
