/*
 * Tests the fields PlayStatsReporter puts into its reports. The first test checks that
 * cdn_cache_hit adds the m3u8 hit (2) and the stream hit (1) into one value. The second sets the
 * active network to HSUPA mobile and expects the network field to be "3". Each test calls
 * newPlayId() before building reports.
 */
package com.d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.d.player.model.DnsTrace;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayStatsReporterTest {
    /** An m3u8 cache hit counts 2 and a stream cache hit 1, once, in the progress and seek reports too. */
    @Test
    public void cacheHitsAreCountedOnce() {
        // A null context is enough here, since this test only builds reports from the stats map.
        PlayStatsReporter reporter = new PlayStatsReporter(null);
        reporter.newPlayId();
        Map<String, Object> stats = new HashMap<String, Object>();
        stats.put("m3u8CdnCacheHit", true);
        stats.put("cdnCacheHit", true);
        DnsTrace dns = new DnsTrace();
        // 2 + 1 = 3; getting "3" and not 6 shows the hits are added only once.
        assertEquals("3", reporter.buildProgressReport(0, 0, 0, 0, 0, 0, 0, 0, 0, "", stats, dns).a("cdn_cache_hit"));
        assertEquals("3", reporter.buildSeekReport(0, 0, stats, dns).a("cdn_cache_hit"));
    }

    /** A device on HSUPA is reported as on 3G, not as having no network. */
    @Test
    public void mobileSubtypeIsReportedAsItsGeneration() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSUPA, true, NetworkInfo.State.CONNECTED));
        PlayStatsReporter reporter = new PlayStatsReporter(app);
        reporter.newPlayId();
        // HSUPA is a 3G subtype, so the expected value is "3".
        assertEquals("3", reporter.buildSeekReport(0, 0, new HashMap<String, Object>(), new DnsTrace()).a("network"));
    }
}
