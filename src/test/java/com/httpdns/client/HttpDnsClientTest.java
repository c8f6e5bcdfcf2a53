/*
 * Checks that HttpDnsClient's switch decides who answers DnsResolver: when off, only the system
 * resolver's hosts entry comes back; when on with a 50 ms refresh interval, the cached system
 * address expires and the servers from DnsServer.startAll answer. restore brings back the switch,
 * the 180000 ms interval and stops the servers, so each test starts from the same state.
 */
package com.httpdns.client;

import static org.junit.Assert.assertEquals;

import com.dns.core.DnsResolver;
import com.smartdns.sdk.DnsContext;
import com.smartdns.server.DnsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpDnsClientTest {
    private static final String HOST = "ping.vod.cloud.example";
    private List<DnsServer> servers = new ArrayList<DnsServer>();

    @After
    public void restore() {
        HttpDnsClient.setEnabled(true);
        HttpDnsClient.setRefreshInterval(180000);
        for (DnsServer s : servers)
            s.stop();
    }

    @Test
    public void switchesServersAndCacheTime() throws Exception {
        servers = DnsServer.startAll(true, true);
        // Clears answers cached by earlier tests so the first lookup goes to a resolver.
        DnsContext.getInstance().getCacheManager().clearAll();
        HttpDnsClient.setEnabled(false);
        // without the SDK's servers only the system resolver (stubs/hosts) answers
        assertEquals(Arrays.asList("127.0.0.1"), DnsResolver.resolve(HOST, 1400, 0).ips);

        HttpDnsClient.setEnabled(true);
        HttpDnsClient.setRefreshInterval(50);
        // Sleeps past the 50 ms interval before the second lookup.
        Thread.sleep(100);
        // the system resolver's address has no TTL of its own, so it is gone after 50 ms
        ArrayList<String> ips = DnsResolver.resolve(HOST, 5000, 0).ips;
        // Sorted because the two servers' addresses may come back in any order.
        Collections.sort(ips);
        assertEquals(Arrays.asList("127.0.0.21", "127.0.0.22"), ips);
    }
}
