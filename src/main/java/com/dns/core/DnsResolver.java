package com.dns.core;

import com.smartdns.sdk.DnsContext;

/**
 * Entry point of the DNS SDK for the app.
 */
public class DnsResolver {

    /** Resolves host through the SDK, waiting up to timeoutMs. flag is not used. */
    public static DnsResult resolve(String host, long timeoutMs, int flag) {
        DnsResult result = new DnsResult();
        result.ips = DnsContext.getInstance().getIpsByHost(host, timeoutMs);
        result.success = !result.ips.isEmpty();
        return result;
    }
}
