package com.smartdns.sdk;

/**
 * Report of one query to one server (or to the system resolver), handed to the reporter.
 */
public class DnsResult {
    public String status;
    public String errCode;
    public String protocol;
    public String srvAddr;
    public long timeCost;
}
