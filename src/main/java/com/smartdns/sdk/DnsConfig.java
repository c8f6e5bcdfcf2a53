package com.smartdns.sdk;

import com.smartdns.sdk.util.ByteStreamReader;

/**
 * The network the device is on: Wi-Fi SSID, network type (see NetInfoUtils.getNetworkType) and
 * carrier. Caches and server scores are kept per DnsConfig.
 */
public class DnsConfig {
    public String ssid;
    public int networkType;
    public String isp;

    public DnsConfig(String ssid, int networkType, String isp) {
        this.ssid = ssid;
        this.networkType = networkType;
        this.isp = isp;
    }

    /** Reads ssid (bytes), networkType (int) and isp (bytes) as ByteStreamReader gives them. */
    public DnsConfig(byte[] data) {
        ByteStreamReader reader = new ByteStreamReader(false);
        reader.setBuffer(data);
        ssid = new String(reader.readBytes());
        networkType = reader.readInt();
        isp = new String(reader.readBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DnsConfig))
            return false;
        DnsConfig c = (DnsConfig) o;
        return networkType == c.networkType && same(ssid, c.ssid) && same(isp, c.isp);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (ssid == null ? 0 : ssid.hashCode()) * 31 + networkType * 17 + (isp == null ? 0 : isp.hashCode());
    }

    @Override
    public String toString() {
        return "ssid=" + ssid + " networkType=" + networkType + " isp=" + isp;
    }
}
