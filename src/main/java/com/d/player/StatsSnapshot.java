/*
 * One counter sample taken by PlaybackStatistics; update replaces the map contents with the given
 * entries and stamps the wall-clock time that reportStats uses to order two samples and measure
 * the gap between them.
 */
package com.d.player;

import java.util.HashMap;
import java.util.Map;

class StatsSnapshot{

    final PlaybackStatistics owner;

    Map<String, Object> stats;
    long timestamp;
    long playPosition;
    long videoLength;

    StatsSnapshot(PlaybackStatistics owner){
        this.owner = owner;
        stats = new HashMap<String, Object>();
        timestamp = 0;
        playPosition = 0;
        videoLength = 0;
    }

    public void update(Map<String, Object> newStats, long playPosition, long videoLength) {
        if (!stats.isEmpty()) {
            stats.clear();
        }
        stats.putAll(newStats);
        timestamp = System.currentTimeMillis();
        this.playPosition = playPosition;
        this.videoLength = videoLength;
    }
}
