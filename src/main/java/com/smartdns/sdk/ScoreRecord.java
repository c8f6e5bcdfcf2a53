package com.smartdns.sdk;

/**
 * One measured answer time of a server, in ms.
 */
public class ScoreRecord {
    public long timeCost;

    public ScoreRecord(long timeCost) {
        this.timeCost = timeCost;
    }
}
