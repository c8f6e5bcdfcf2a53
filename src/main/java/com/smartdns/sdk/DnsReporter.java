/*
 * Writes one info line to logcat for each stage of a query: its start, each server's cost, and its
 * end with the result's fields.
 */
package com.smartdns.sdk;

import android.util.Log;

/**
 * The SDK's query statistics; kind is 1 http, 2 udp, 3 system resolver. They are only logged.
 */
public class DnsReporter {

    public void onQueryBegin(int rid) {
        Log.i(DnsConstants.TAG, "query begin, rid=" + rid);
    }

    public void onQueryCost(int rid, String srv, long ms, String proto, int kind) {
        Log.i(DnsConstants.TAG, "query cost, rid=" + rid + " srv=" + srv + " ms=" + ms + " proto=" + proto + " kind=" + kind);
    }

    public void onQueryEnd(int rid, DnsResult result) {
        // result must not be null; its fields are joined as they stand, so unset strings print as
        // "null" and an unset cost as 0.
        Log.i(DnsConstants.TAG, "query end, rid=" + rid + " status=" + result.status + " err=" + result.errCode
                + " proto=" + result.protocol + " srv=" + result.srvAddr + " cost=" + result.timeCost);
    }
}
