package com.dns.core;

import java.util.ArrayList;

/**
 * What DnsResolver.resolve found: success when at least one address came, the addresses best first.
 */
public class DnsResult {
    public boolean success;
    public ArrayList<String> ips = new ArrayList<String>();
}
