package com.yy.android.udbopensdk;

/**
 * The SDK's settings. The sign-in server's addresses come from the system properties
 * udb.server ("host:port", comma-separated) and udb.iplist (the IP list URL); both default to
 * this machine.
 */
public enum UdbConfig {
    INSTANCE;

    private String appId;
    private long rcvTimeOut = 15000L;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setRcvTimeOut(long rcvTimeOut) {
        this.rcvTimeOut = rcvTimeOut;
    }

    public long getRcvTimeOut() {
        return rcvTimeOut;
    }

    public String[] getIps() {
        return System.getProperty("udb.server", "127.0.0.1:18600").split(",");
    }

    public String getIpListUrl() {
        return System.getProperty("udb.iplist", "http://127.0.0.1:18601/iplist");
    }
}
