/*
 * Collects the measurements of one play start and sends a single start report. The report goes out
 * once DNS time, m3u8 DNS time, library stats and buffering time have all arrived, or when
 * forceReport is called on stop. Each setter checks allReady and the reported flag, so whichever
 * part arrives last triggers reportStart; reported then blocks any further report from this
 * instance. Along the way it may add to the stall tracker, sets the player's seek target and, for
 * stats types 2 and 3, also sends through a second reporter.
 */
package com.d.player;

import java.util.Map;

import com.webplayer.player.log.PlayerLog;
import com.videosdk.player.stats.StatsReporter;
import com.yy.hiidostatis.a.q;

class PlayStartStats {
    final LibVlcPlayer player;
    private String videoUrl;
    private long startTime;
    private int dnsTime;
    private int m3u8DnsTime;
    private int redirectDnsTime;
    private long bufferingTime;
    private String traceId;
    /**
     * Set to 7 when the report is forced before any buffering time arrived, and to 0 when a
     * buffering time exists. It chooses which log line is written.
     */
    private int playState;
    private boolean reported;
    private boolean dnsReady;
    private boolean connectReady;
    private boolean statsReady;
    private boolean bufferingReady;
    private Map<String, Object> stats;

    public PlayStartStats(LibVlcPlayer player) {
        this.player = player;
        videoUrl = "";
        startTime = 0L;
        dnsTime = 0;
        m3u8DnsTime = 0;
        redirectDnsTime = 0;
        bufferingTime = 0L;
        traceId = "";
        playState = -1;
        reported = false;
        dnsReady = false;
        connectReady = false;
        statsReady = false;
        bufferingReady = false;
        dnsReady = false;
        connectReady = false;
        statsReady = false;
        bufferingReady = false;
    }

    /**
     * Readiness comes from four setters: setDnsTime, setM3u8DnsTime, setStats and
     * setBufferingTime. setRedirectDnsTime marks nothing ready but can still trigger the report.
     */
    private boolean allReady() {
        return dnsReady && connectReady && statsReady && bufferingReady;
    }

    private void reportStart() {
        // Nothing is sent unless stats are on and the URL is longer than five characters, but the
        // readiness flags below are cleared either way.
        if (player.statsInitialized && player.statsEnabled && videoUrl.length() > 5) {
            // With no buffering time yet, the time elapsed since startTime is taken as the
            // buffering time and counted in the stall tracker. For example, startTime 1000 and a
            // clock of 1800 give 800, and a prepareDuration of 200 then raises it to 1000.
            if (bufferingTime == 0L) {
                bufferingTime = System.currentTimeMillis() - startTime;
                player.stallTracker.addAllBufferTime(bufferingTime);
                playState = 7;
                stats = player.libVlc.getStats();
            } else {
                playState = 0;
            }

            if (player.prepareDuration > 0L) {
                bufferingTime += player.prepareDuration;
            }
            // The seek target receives the total including prepareDuration. prepareDuration is
            // zeroed right after the report is built, so it is counted only once.
            player.setSeekTarget(bufferingTime);

            q report = player.statsSession.buildStartReport(playState, videoUrl, traceId, startTime, dnsTime, m3u8DnsTime, (int)bufferingTime, (int)player.prepareDuration, stats, player.libVlc.getSmartDnsInfo());
            player.prepareDuration = 0;
            if (report != null) {
                LibVlcPlayer.statistics.a("webplayersdk", report, true, true);
                if (playState == 0) {
                    PlayerLog.info(this, "play_start: videourl=" + videoUrl + " videoip="
                            + report.a("video_ip")
                            + " dns_client_ip=" + report.a("dns_client_ip")
                            + " sdk_ver=" + report.a("sdk_ver")
                            + " trace_id=" + report.a("trace_id")
                            + " bufferingtime=" + bufferingTime
                            + " downloadsize=" + report.a("dl_size")
                            + " downloadtime=" + report.a("dl_time")
                            + " dnsTime=" + report.a("dns_time")
                            + " m3u8dnsTime=" + report.a("m3u8_dns_time")
                            + " redirectDnsTime=" + report.a("redirect_dns_time")
                            + " m3u8Size=" + report.a("m3u8_size")
                            + " m3u8ConnTime=" + report.a("m3u8_conn_time")
                            + " m3u8RttTime=" + report.a("m3u8_rtt_time")
                            + " m3u8GetTime=" + report.a("m3u8_get_time")
                            + " conn_time=" + report.a("conn_time")
                            + " rtt_time=" + report.a("rtt_time")
                            + " redirect_conn_time=" + report.a("redirect_conn_time")
                            + " redirect_rtt_time=" + report.a("redirect_rtt_time")
                            + " bitrate=" + report.a("bitrate")
                            + " video_get_time=" + report.a("video_get_time")
                            + " demux_cost=" + report.a("demux_cost")
                            + " probe_cost=" + report.a("probe_cost")
                            + " total_process_cost=" + report.a("total_process_cost")
                            + " video_dl_size=" + report.a("video_dl_size")
                            + " m3u8_ip=" + report.a("m3u8_ip")
                            + " m3u8_dns_server=" + report.a("m3u8_dns_server")
                            + " redirect_dns_server=" + report.a("redirect_dns_server")
                            + " dns_server=" + report.a("dns_server")
                            + " dns_cache_hit=" + report.a("dns_cache_hit")
                            + " cdn_cache_hit=" + report.a("cdn_cache_hit")
                            + " http_service_time=" + report.a("http_service_time")
                            + " conn_timeout=" + report.a("conn_timeout")
                            + " m3u8_conn_timeout=" + report.a("m3u8_conn_timeout")
                            + " device=" + report.a("device"));
                } else {
                    PlayerLog.info(this, "play_pre_start: videourl=" + videoUrl + " videoip="
                            + report.a("video_ip") + " m3u8_ip=" + report.a("m3u8_ip") + " redirect_ip="
                            + report.a("redirect_ip") + " bufferingtime=" + bufferingTime);
                }

                // Stats types 2 and 3 also send the same report, with the current URL, through
                // StatsReporter.
                if (player.statsType == 2 || player.statsType == 3) {
                    StatsReporter.report(report, player.getCurrentUrl());
                }
            }

        }
        statsReady = false;
        dnsReady = false;
        connectReady = false;
        bufferingReady = false;
    }

    /**
     * Non-positive times are ignored, so a zero DNS time never marks DNS ready and the report then
     * waits for forceReport.
     */
    public void setDnsTime(int time) {
        if (time > 0) {
            dnsTime = time;
            dnsReady = true;
            if (allReady() && !this.reported) {
                reportStart();
                reported = true;
            }
        }
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    public void setStats(Map<String, Object> stat) {
        // An empty map leaves statsReady false and triggers nothing.
        if (!stat.isEmpty()) {
            stats = stat;
            statsReady = true;
            if (allReady() && !reported) {
                reportStart();
                reported = true;
            }
        }
    }

    public boolean isReported() {
        return reported;
    }

    /**
     * Called on playback stop. It sends whatever has been gathered even if parts are missing,
     * unless a report already went out.
     */
    public void forceReport() {
        if (!reported) {
            reportStart();
            reported = true;
        }
    }

    public void setTraceId(String id) {
        traceId = id;
    }

    public void setM3u8DnsTime(int time) {
        if (time > 0) {
            m3u8DnsTime = time;
            connectReady = true;
            if (allReady() && !reported) {
                reportStart();
                reported = true;
            }
        }
    }

    public void setRedirectDnsTime(int time) {
        if (time > 0) {
            redirectDnsTime = time;
            if (allReady() && !reported) {
                reportStart();
                reported = true;
            }
        }
    }

    /**
     * Unlike the other setters, this one has no positivity check, so 0 still marks buffering
     * ready. reportStart then treats 0 as missing and measures the time from startTime.
     */
    public void setBufferingTime(int buffer) {
        bufferingTime = buffer;
        bufferingReady = true;
        if (allReady() && !reported) {
            reportStart();
            reported = true;
        }
    }
}
