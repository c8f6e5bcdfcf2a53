package com.httpdns.client;

import com.b.a.cache.DnsCacheRegistry;
import com.smartdns.sdk.DnsContext;

/**
 * Switches of the DNS SDK's HTTP DNS, as the player sets them.
 */
public class HttpDnsClient {

    /** Adds (true) or removes (false) the SDK's built-in DNS servers. */
    public static void setEnabled(boolean enabled) {
        DnsContext.getInstance().getSrvSelectPolicy().setEnabled(enabled);
    }

    /** How long, in ms, an address without a TTL of its own stays in the cache. */
    public static void setRefreshInterval(long ms) {
        DnsCacheRegistry.setDefaultTtl(ms);
    }
}
