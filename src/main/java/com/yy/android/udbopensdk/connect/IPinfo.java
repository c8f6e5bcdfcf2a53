/*
 * An immutable host and port pair with value equality, parsed from "host:port" strings.
 */
package com.yy.android.udbopensdk.connect;

/**
 * A server address parsed from "host:port".
 */
class IPinfo {
    final String ip;
    final int port;

    IPinfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Returns null when the string is not "host:port" with a numeric port. */
    static IPinfo getIPinfo(String ipPort) {
        if (ipPort == null) {
            return null;
        }
        // lastIndexOf leaves colons inside the host: "::1:443" gives host "::1" and port 443.
        // colon <= 0 rejects strings with no colon and an empty host such as ":80".
        int colon = ipPort.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            // parseInt does not range-check: "h:-1" gives port -1. "h:" and "h:x" throw and give
            // null.
            return new IPinfo(ipPort.substring(0, colon), Integer.parseInt(ipPort.substring(colon + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IPinfo && ((IPinfo) other).port == port && ((IPinfo) other).ip.equals(ip);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal addresses share a hash.
        return ip.hashCode() * 31 + port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
