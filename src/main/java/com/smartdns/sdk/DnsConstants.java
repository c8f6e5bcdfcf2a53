package com.smartdns.sdk;

/**
 * Constants shared by the DNS SDK.
 */
public class DnsConstants {
    public static final String TAG = "smartdns";
}
