/*
 * Holds the results of a network speed test against the video IP and up to two test IPs, and sends
 * them as one statistics report. The speed test tasks fill it through the setters and then call
 * reportSpeedTest. The message handler reads pending and lastReportTime to decide when to start
 * the next test. Each delay, jitter and packet-loss value starts at -1 and stays there unless a
 * ping result was recorded, so -1 reaches the report for any host that was not measured.
 */
package com.d.player;

import com.webplayer.player.log.PlayerLog;
import com.yy.hiidostatis.a.q;

class NetworkSpeedStats {
    private int testIp2PacketLoss;
    private int testIp2Jitter;
    private int testIp2Delay;
    private int testIp1PacketLoss;
    private int testIp1Jitter;
    private int testIp1Delay;
    private int videoIpPacketLoss;
    private int videoIpJitter;
    private int videoIpDelay;
    /**
     * Set only when stats are on. The buffering handler schedules another pre-play test only once
     * 60000 ms have passed since this time, and 0 lets the first test run at once.
     */
    long lastReportTime;
    final LibVlcPlayer player;
    /**
     * Set true by the pre-play test. When stats and track info next arrive, the handler clears it
     * and posts the video IP test, so that second test runs at most once per pre-play test.
     */
    boolean pending;
    String videoIp;
    String testIp1;
    String testIp2;

    public NetworkSpeedStats(LibVlcPlayer player) {
        this.player = player;
        pending = false;
        videoIp = "";
        testIp1 = "";
        testIp2 = "";

        testIp2PacketLoss = -1;
        testIp2Jitter = -1;
        testIp2Delay = -1;
        testIp1PacketLoss = -1;
        testIp1Jitter = -1;
        testIp1Delay = -1;
        videoIpPacketLoss = -1;
        videoIpJitter = -1;
        videoIpDelay = -1;
        lastReportTime = 0L;
    }

    /**
     * lastReportTime is updated even when the report builder returns null, which still holds off
     * the next pre-play test for a minute.
     */
    final void reportSpeedTest() {
        if (player.statsInitialized && player.statsEnabled) {
            q report = player.statsSession.buildNetTestReport(
                    videoIpDelay, videoIpJitter, videoIpPacketLoss,
                    testIp1, testIp1Delay, testIp1Jitter, testIp1PacketLoss,
                    testIp2, testIp2Delay, testIp2Jitter, testIp2PacketLoss);

            if (report != null) {
                PlayerLog.info(this, "network speed test: videoIP=" + videoIp
                        + " videoIPDelay=" + videoIpDelay
                        + " videoIPJitter=" + videoIpJitter
                        + " videoIPPacketloss=" + videoIpPacketLoss
                        + " testIP1=" + testIp1
                        + " testIP1Delay=" + testIp1Delay
                        + " testIP1Jitter=" + testIp1Jitter
                        + " testIP1Packetloss=" + testIp1PacketLoss
                        + " testIP2=" + testIp2
                        + " testIP2Delay=" + testIp2Delay
                        + " testIP2Jitter=" + testIp2Jitter
                        + " testIP2Packetloss=" + testIp2PacketLoss);

                LibVlcPlayer.statistics.a("webplayersdk", report, true, true);
            }
            this.lastReportTime = System.currentTimeMillis();
        }
    }

    /**
     * testIp1 and testIp2 are kept, so later tests reuse the resolved test IPs and the tasks skip
     * their DNS lookup while either one is non-empty.
     */
    public void reset() {
        pending = false;
        videoIp = "";
        testIp2PacketLoss = -1;
        testIp2Jitter = -1;
        testIp2Delay = -1;
        testIp1PacketLoss = -1;
        testIp1Jitter = -1;
        testIp1Delay = -1;
        videoIpPacketLoss = -1;
        videoIpJitter = -1;
        videoIpDelay = -1;
        lastReportTime = 0L;
    }

    public void setVideoIpDelay(int videoIpDelay) {
        this.videoIpDelay = videoIpDelay;
    }

    public void setVideoIp(String videoIp) {
        this.videoIp = videoIp;
    }

    public void setVideoIpJitter(int videoIpJitter) {
        this.videoIpJitter = videoIpJitter;
    }

    public void setTestIp1(String testIp1) {
        this.testIp1 = testIp1;
    }

    public void setVideoIpPacketLoss(int videoIpPacketLoss) {
        this.videoIpPacketLoss = videoIpPacketLoss;
    }

    public void setTestIp2(String testIp2) {
        this.testIp2 = testIp2;
    }

    public void setTestIp1Delay(int testIp1Delay) {
        this.testIp1Delay = testIp1Delay;
    }

    public void setTestIp1Jitter(int testIp1Jitter) {
        this.testIp1Jitter = testIp1Jitter;
    }

    public void setTestIp1PacketLoss(int testIp1PacketLoss) {
        this.testIp1PacketLoss = testIp1PacketLoss;
    }

    public void setTestIp2Delay(int testIp2Delay) {
        this.testIp2Delay = testIp2Delay;
    }

    public void setTestIp2Jitter(int testIp2Jitter) {
        this.testIp2Jitter = testIp2Jitter;
    }

    public void setTestIp2PacketLoss(int testIp2PacketLoss) {
        this.testIp2PacketLoss = testIp2PacketLoss;
    }
}
