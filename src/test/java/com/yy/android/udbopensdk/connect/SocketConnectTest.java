/*
 * Checks how the SDK picks its server address. udb.server points at a port that refuses
 * connections, so the login has to take an address from the IP list URL. The address that worked
 * must show up in currip and in UdbPrefs under the current network name. The same test then checks
 * the failure texts for a request the server rejects and for a state where no address answers.
 */
package com.yy.android.udbopensdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.android.errors.ErrorMessages;
import com.yy.android.prefs.UdbPrefs;
import com.yy.android.udbopensdk.AwaitingListener;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.UdbConfig;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.util.Locale;

import udbserver.SignInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketConnectTest {

    @After
    public void tearDown() {
        // Each test sets these properties itself, without a setUp, so they are cleared here.
        System.clearProperty("udb.server");
        System.clearProperty("udb.iplist");
    }

    /**
     * Starts a password login with alice's password under any user name and returns the listener
     * without waiting, so the caller picks await or awaitFailure.
     */
    private static AwaitingListener login(String user) {
        AwaitingListener listener = new AwaitingListener();
        OpenUdbSdk.INSTANCE.LoginWithPassword(user, "alice-pass", new String[]{"YOUR_UDB_APP_ID"},
                new String[]{String.valueOf(System.currentTimeMillis())}, null, listener);
        return listener;
    }

    /** Job 5: a refusing address is passed over for the list URL's; none answering is -135. */
    @Test
    public void refusedAddressFallsBackToTheIpListUntilAllRefuse() throws Exception {
        // Empties the IP cache so no address kept by an earlier test is tried in place of the
        // list.
        IpListConnector.ipCache.clear();
        String refusing;
        // Binds a free port and closes it at once, which leaves an address where connections are
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            refusing = "127.0.0.1:" + closed.getLocalPort();
        }
        SignInServer server = new SignInServer(0, 0, new File("stubs/udbserver/accounts.txt"));
        System.setProperty("udb.server", refusing);
        System.setProperty("udb.iplist", server.ipListUrl());
        OpenUdbSdk.INSTANCE.init(RuntimeEnvironment.getApplication());
        UdbConfig.INSTANCE.setAppId("YOUR_UDB_APP_ID");

        LoginAck2 ack = login("alice").await();
        assertEquals(0, ack.resCode);
        // currip ends up as the server's own address, the one that came from the IP list.
        assertEquals(server.address(), OpenUdbSdk.INSTANCE.currip);
        String network = CommonUtils.getNetworkName().toLowerCase(Locale.getDefault());
        assertTrue(UdbPrefs.getHttpIps(network).contains(server.address()));

        // A request the server refuses (no user) fails with INVALID_PARAM's text.
        assertEquals(ErrorMessages.getMessage(-132), login(null).awaitFailure());

        // With the server closed, neither the refusing address nor the listed one answers, so the
        // failure text is the one for -135.
        server.close();
        assertEquals(ErrorMessages.getMessage(-135), login("alice").awaitFailure());
    }
}
