/*
 * Runs a network speed test before play has started. It resolves up to two test IPs if none are
 * known, pings the video IP and both test IPs, stores each result in the player's speed stats and
 * sends one report. It also sets pending, which makes the handler post the video IP test when
 * stats and track info next arrive.
 */
package com.d.player;

import com.dns.core.DnsResolver;
import com.dns.core.DnsResult;
import com.d.player.model.PingResult;

class PreplaySpeedTestTask implements Runnable {
    final LibVlcPlayer player;
    final PlayerMessageHandler handler;

    PreplaySpeedTestTask(PlayerMessageHandler handler, LibVlcPlayer player) {
        this.handler = handler;
        this.player = player;
    }

    @Override
    public void run() {
        // Skipped once the start report has gone out, so a task that runs after play begins does
        // nothing.
        if (player.defaultFlag && !player.playStats.isReported()) {
            player.prepareTracker.pending = true;

            // resolve the test host to get up to two test IPs
            if ("".equals(player.prepareTracker.testIp1) && "".equals(player.prepareTracker.testIp2)) {
                DnsResult nds = DnsResolver.resolve("ping.vod.cloud.example", 5000L, 0);
                if (nds.success) {
                    for (int i = 0; i < nds.ips.size(); i++) {
                        if (i == 0) {
                            player.prepareTracker.setTestIp1(nds.ips.get(0));
                        } else if (i == 1) {
                            player.prepareTracker.setTestIp2(nds.ips.get(1));
                            break;
                        }
                    }
                }
            }

            player.logger.logInfo(this, "network speed test before playing start,testIP1 = " + player.prepareTracker.testIp1 + ",testIP2 = " + player.prepareTracker.testIp2);

            PingResult pingResultVideo = NetworkUtils.pingHost(player.prepareTracker.videoIp);
            // A null ping result leaves that host's figures as they were (-1 after a reset), and
            // those values are what the report carries.
            if (pingResultVideo != null) {
                player.prepareTracker.setVideoIp(player.prepareTracker.videoIp);
                player.prepareTracker.setVideoIpDelay(pingResultVideo.getDelay());
                player.prepareTracker.setVideoIpJitter(pingResultVideo.getJitter());
                player.prepareTracker.setVideoIpPacketLoss(pingResultVideo.getPacketLoss());
            }

            PingResult pingResultIp1 = NetworkUtils.pingHost(player.prepareTracker.testIp1);
            if (pingResultIp1 != null) {
                player.prepareTracker.setTestIp1(player.prepareTracker.testIp1);
                player.prepareTracker.setTestIp1Delay(pingResultIp1.getDelay());
                player.prepareTracker.setTestIp1Jitter(pingResultIp1.getJitter());
                player.prepareTracker.setTestIp1PacketLoss(pingResultIp1.getPacketLoss());
            }

            PingResult pingResultIp2 = NetworkUtils.pingHost(player.prepareTracker.testIp2);
            if (pingResultIp2 != null) {
                player.prepareTracker.setTestIp2(player.prepareTracker.testIp2);
                player.prepareTracker.setTestIp2Delay(pingResultIp2.getDelay());
                player.prepareTracker.setTestIp2Jitter(pingResultIp2.getJitter());
                player.prepareTracker.setTestIp2PacketLoss(pingResultIp2.getPacketLoss());
            }

            player.prepareTracker.reportSpeedTest();
        }
    }
}
