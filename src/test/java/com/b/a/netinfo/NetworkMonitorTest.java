/*
 * Checks that a connectivity broadcast updates the DNS context's network info. The test sets the
 * shadow's active network to a connected Wi-Fi network and sends the broadcast. It then runs the
 * main looper and waits for networkType to become 2.
 */
package com.b.a.netinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.smartdns.sdk.DnsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkMonitorTest {

    @Test
    public void connectivityBroadcastChangesTheNetworkInfo() throws Exception {
        DnsContext ctx = DnsContext.getInstance();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the posted broadcast delivery on the main looper, which is not advanced on its own.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 100 × 20 ms = 2 s, in case the update finishes on another thread.
        for (int i = 0; i < 100 && ctx.getNetworkInfo().networkType != 2; i++)
            Thread.sleep(20);
        assertEquals(2, ctx.getNetworkInfo().networkType);
        // The cache's config must equal the updated network info, not an older one.
        assertEquals(ctx.getNetworkInfo(), ctx.getCacheManager().getCache().config);
    }
}
