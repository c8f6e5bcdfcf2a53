package com.d.player.model;

/** One ping measurement of an address: average delay, jitter (max - min) in ms and packet loss in %; -1 = not measured. */
public class PingResult {
    private String address;
    private int delay = -1;
    private int jitter = -1;
    private int packetLoss = -1;

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getJitter() {
        return jitter;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public int getPacketLoss() {
        return packetLoss;
    }

    public void setPacketLoss(int packetLoss) {
        this.packetLoss = packetLoss;
    }
}
