/*
 * Holds the results of up to three lookups: the main host, the m3u8 host and the redirect host.
 * Each has its own time, server and host fields, and the class also keeps shared fields for
 * method, client address, success and cache hit. Only the main host's time, the host, and success
 * have setters here. reset returns every field to the value its declaration gives, so a new trace
 * and a reset one read the same.
 */
package com.d.player.model;

/**
 * How the engine resolved the stream's hosts (video, m3u8 and redirect), as the stats reports carry it.
 * The engine fills it while opening a stream; reset() clears it before a new stream or a seek.
 */
public class DnsTrace {
    private long dnsTime;
    private long m3u8DnsTime;
    private long redirectDnsTime;
    private int dnsMethod;
    private int redirectFlag;
    private String clientIp = "";
    private String dnsServer = "";
    private String m3u8DnsServer = "";
    private String redirectDnsServer = "";
    private String host = "";
    private String m3u8Host = "";
    private String redirectHost = "";
    private boolean dnsSuccess;
    private boolean dnsCacheHit;

    public void reset() {
        // Chained assignment: all three times become 0 together.
        dnsTime = m3u8DnsTime = redirectDnsTime = 0;
        dnsMethod = redirectFlag = 0;
        // Every string goes back to "" rather than null, as the initial values do. A getter
        // therefore returns null only after a setter stored null.
        clientIp = dnsServer = m3u8DnsServer = redirectDnsServer = host = m3u8Host = redirectHost = "";
        dnsSuccess = dnsCacheHit = false;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public long getM3u8DnsTime() {
        return m3u8DnsTime;
    }

    public long getRedirectDnsTime() {
        return redirectDnsTime;
    }

    public int getDnsMethod() {
        return dnsMethod;
    }

    public int getRedirectFlag() {
        return redirectFlag;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDnsServer() {
        return dnsServer;
    }

    public String getM3u8DnsServer() {
        return m3u8DnsServer;
    }

    public String getRedirectDnsServer() {
        return redirectDnsServer;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getM3u8Host() {
        return m3u8Host;
    }

    public String getRedirectHost() {
        return redirectHost;
    }

    public boolean isDnsSuccess() {
        return dnsSuccess;
    }

    public void setDnsSuccess(boolean dnsSuccess) {
        this.dnsSuccess = dnsSuccess;
    }

    public boolean isDnsCacheHit() {
        return dnsCacheHit;
    }
}
