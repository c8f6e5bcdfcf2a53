/*
 * Checks DnsResolver.resolve against local DNS servers from DnsServer.startAll, whose two flags
 * select the setup each test names: UDP answering, only HTTP answering, or neither, so the system
 * resolver answers. Each test starts cold because the shared DnsContext cache is cleared first.
 * Afterwards its servers are stopped, and the name the cache test adds to the static
 * DnsServer.names map is removed, so later tests see only the seeded names.
 */
package com.dns.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.smartdns.sdk.DnsContext;
import com.smartdns.server.DnsServer;

import org.junit.After;
import org.junit.Before;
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
public class DnsResolverTest {
    private static final String HOST = "ping.vod.cloud.example";
    private List<DnsServer> servers = new ArrayList<DnsServer>();

    @Before
    public void clearCache() {
        DnsContext.getInstance().getCacheManager().clearAll();
    }

    @After
    public void stopServers() {
        for (DnsServer s : servers)
            s.stop();
        DnsServer.names.remove("ttl.vod.cloud.example");
    }

    /**
     * Answer order is not fixed, so lists with several addresses are compared on a sorted copy.
     */
    private static List<String> sorted(List<String> ips) {
        ArrayList<String> copy = new ArrayList<String>(ips);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void resolvesByUdpAndServesFromCacheUntilTtlEnds() throws Exception {
        servers = DnsServer.startAll(true, false);
        DnsResult first = DnsResolver.resolve(HOST, 5000, 0);
        assertEquals(Arrays.asList("127.0.0.21", "127.0.0.22"), sorted(first.ips));

        DnsServer.names.put("ttl.vod.cloud.example", new String[] {"1", "127.0.0.31"});
        assertEquals(Arrays.asList("127.0.0.31"), DnsResolver.resolve("ttl.vod.cloud.example", 5000, 0).ips);
        Thread.sleep(200); // lets the second server's answer of the same query come in
        DnsServer.names.put("ttl.vod.cloud.example", new String[] {"1", "127.0.0.32"});
        // The name now maps to .32, yet .31 still comes back from the cache; after the 1100 ms
        // sleep below the entry has expired and the new address is fetched.
        assertEquals(Arrays.asList("127.0.0.31"), DnsResolver.resolve("ttl.vod.cloud.example", 5000, 0).ips);
        Thread.sleep(1100);
        assertEquals(Arrays.asList("127.0.0.32"), DnsResolver.resolve("ttl.vod.cloud.example", 5000, 0).ips);
    }

    @Test
    public void httpAnswersWhenUdpIsUnanswered() throws Exception {
        servers = DnsServer.startAll(false, true);
        assertEquals(Arrays.asList("127.0.0.21", "127.0.0.22"), sorted(DnsResolver.resolve(HOST, 5000, 0).ips));
    }

    @Test
    public void systemResolverAnswersWhenServersFail() throws Exception {
        servers = DnsServer.startAll(true, true);
        // the stand-in doesn't hold these names; stubs/hosts holds only the first
        assertEquals(Arrays.asList("127.0.0.1"), DnsResolver.resolve("www.baidu.com", 5000, 0).ips);
        assertFalse(DnsResolver.resolve("nowhere.vod.cloud.example", 1400, 0).success);
    }
}
