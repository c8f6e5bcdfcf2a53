package com.videosdk.player.stats;

import com.webplayer.player.log.PlayerLog;
import com.yy.hiidostatis.a.q;

/** Keeps the reports of stats types 2 and 3 with the URL they belong to, in the player log. */
public class StatsReporter {
    public static void report(q report, String url) {
        PlayerLog.info(StatsReporter.class, "report url=" + url + " " + report);
    }
}
