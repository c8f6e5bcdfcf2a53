package com.d.player;

import static org.junit.Assert.assertEquals;

import com.d.player.model.DnsTrace;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PlayStatsReporterTest {
    /** An m3u8 cache hit counts 2 and a stream cache hit 1, once, in the progress and seek reports too. */
    @Test
    public void cacheHitsAreCountedOnce() {
        PlayStatsReporter reporter = new PlayStatsReporter(null);
        reporter.newPlayId();
        Map<String, Object> stats = new HashMap<String, Object>();
        stats.put("m3u8CdnCacheHit", true);
        stats.put("cdnCacheHit", true);
        DnsTrace dns = new DnsTrace();
        assertEquals("3", reporter.buildProgressReport(0, 0, 0, 0, 0, 0, 0, 0, 0, "", stats, dns).a("cdn_cache_hit"));
        assertEquals("3", reporter.buildSeekReport(0, 0, stats, dns).a("cdn_cache_hit"));
    }
}
