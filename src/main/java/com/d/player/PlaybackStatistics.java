/*
 * Collects buffering stalls and periodic playback-counter samples for a LibVlcPlayer and turns
 * them into reports through player.statsSession. recordBuffering accumulates stall time and count
 * and calls reportStats on the first stall, after 60 s since the last report, or while forceReport
 * is set; finishBuffering flushes stalls that were accumulated without a report. recordSnapshot
 * keeps the latest two counter maps in alternating slots, and reportStats derives per-second rates
 * from their difference. In seek mode samples are ignored and a seek report carries only buffering
 * totals and extraParams.
 */
package com.d.player;

import java.util.HashMap;
import java.util.Map;

import com.webplayer.player.log.PlayerLog;
import com.videosdk.player.stats.StatsReporter;
import com.yy.hiidostatis.a.q;

class PlaybackStatistics {
    final  LibVlcPlayer player;

    // BUFFERING
    private long bufferTime;
    /**
     * Comma-separated positions given to appendBufferPosition, e.g. "1200,5300"; cleared only
     * after a progress report is built.
     */
    private String bufferPositions;
    /**
     * Stall count since the last report; bufferTime holds their summed durations, and both go back
     * to 0 after each report.
     */
    private long bufferCount;
    /**
     * Wall-clock ms of the last report; 0 means none yet, which makes the next stall report
     * immediately.
     */
    private long lastReportTime;
    /**
     * True when the most recent recordBuffering or finishBuffering sent a report; a later stall
     * that is not reported sets it back to false.
     */
    private boolean pending;
    private boolean forceReport;
    /**
     * Set from the two-argument constructor; it switches reportStats to seek reports and makes
     * recordSnapshot ignore samples.
     */
    private boolean seekMode;

    /**
     * Slot, 0 or 1, that the next accepted sample is written to.
     */
    private int slot;
    /**
     * Keyed by "0" and "1", so it holds at most two snapshots, reused across samples.
     */
    private Map<String, StatsSnapshot> snapshots;
    /**
     * videoLength of the last accepted sample; samples less than 50 beyond it are skipped.
     */
    private long lastSampleTime;

    /**
     * Set only by setExtraParams with a non-empty map; used only for seek reports.
     */
    private Map<String, Object> extraParams;


    /**
     * Normal-mode tracker: all counters zero, no buffer positions and an empty snapshot map.
     */
    public PlaybackStatistics(LibVlcPlayer player) {
        this.player = player;

        bufferTime = 0;
        bufferCount = 0;
        lastReportTime = 0;
        pending = false;
        forceReport = false;
        seekMode = false;
        slot = 0;
        lastSampleTime = 0;


        bufferPositions = "";
        pending = false;
        bufferCount = 0;
        lastReportTime = 0;

        snapshots = new HashMap<String, StatsSnapshot>();
    }

    /**
     * Builds a tracker whose mode comes from seekMode; unlike the other constructor it does not
     * create the snapshot map.
     */
    public PlaybackStatistics(LibVlcPlayer player, boolean seekMode) {
        this.player = player;

        bufferTime = 0;
        bufferCount = 0;
        lastReportTime = 0;
        pending = false;
        forceReport = false;
        this.seekMode = false;
        slot = 0;
        lastSampleTime = 0;

        bufferPositions = "";
        this.seekMode = seekMode;

        pending = false;
        bufferCount = 0;
        lastReportTime = 0;

    }


    /**
     * Sends one report built from the current totals, and does nothing unless the player's stats
     * are both initialized and enabled; callers reset bufferTime and bufferCount afterwards
     * whether or not a report was built.
     */
    private void reportStats() {
        if(!player.statsInitialized || !player.statsEnabled) return;
        if (this.seekMode) {
            // Seek reports carry only the buffering totals, extraParams and libVlc's DNS info,
            // with no counter rates.
            q stats = player.statsSession.buildSeekReport((int) bufferTime, (int) bufferCount, extraParams, player.libVlc.getSmartDnsInfo());
            if (stats != null) {
                LibVlcPlayer.statistics.a("webplayersdk", stats, true, true);
                PlayerLog.info(this, "play_seek: " + "videoip=" + stats.a("video_ip") + " bufferingtime=" + bufferTime
                        + " dns_client_ip=" + stats.a("dns_client_ip") + " dnsTime=" + stats.a("dns_time")
                        + " redirectDnsTime=" + stats.a("redirect_dns_time") + " conn_time=" + stats.a("conn_time")
                        + " redirect_conn_time=" + stats.a("redirect_conn_time") + " rtt_time=" + stats.a("rtt_time")
                        + " redirect_rtt_time=" + stats.a("redirect_rtt_time") + " video_get_time=" + stats.a("video_get_time")
                        + " video_dl_size=" + stats.a("video_dl_size"));
                // Only statsType 3 also forwards the report to StatsReporter together with the
                // current URL.
                if (player.statsType == 3) {
                    StatsReporter.report(stats, player.getCurrentUrl());
                }
            }
        } else {
            // Either slot may be missing while fewer than two samples have been accepted.
            StatsSnapshot s1 = snapshots.get(String.valueOf(0));
            StatsSnapshot s2 = snapshots.get(String.valueOf(1));

            // With no accepted sample no progress report is built, although the caller still
            // resets the buffering totals.
            if (s1 != null || s2 != null) {
                long timespan = 0;
                int readBytes = 0;
                int playedAbuffers = 0;
                int displayedPictures = 0;
                int demuxReadBytes = 0;
                int decodedAudio = 0;
                int decodedVideo = 0;
                Map<String, Object> stats;

                long videoLength;
                long playPosition;
                if (s1 != null && s2 != null) {
                    // With two samples the newer one (larger timestamp) minus the older gives each
                    // counter's growth over the gap; e.g. readBytes 900000 at t=12000 and 400000
                    // at t=10000 give 500000 over 2000 ms.
                    timespan = s1.timestamp > s2.timestamp ?
                            (s1.timestamp - s2.timestamp) :
                            (s2.timestamp - s1.timestamp);
                    readBytes = s1.timestamp > s2.timestamp ?
                            (((Integer) s1.stats.get("readBytes")).intValue() - ((Integer) s2.stats.get("readBytes")).intValue()) :
                            (((Integer) s2.stats.get("readBytes")).intValue() - ((Integer) s1.stats.get("readBytes")).intValue());
                    playedAbuffers = s1.timestamp > s2.timestamp ?
                            (((Integer) s1.stats.get("playedAbuffers")).intValue() - ((Integer) s2.stats.get("playedAbuffers")).intValue()) :
                            (((Integer) s2.stats.get("playedAbuffers")).intValue() - ((Integer) s1.stats.get("playedAbuffers")).intValue());
                    displayedPictures = s1.timestamp > s2.timestamp ?
                            (((Integer) s1.stats.get("displayedPictures")).intValue() - ((Integer) s2.stats.get("displayedPictures")).intValue()) :
                            (((Integer) s2.stats.get("displayedPictures")).intValue() - ((Integer) s1.stats.get("displayedPictures")).intValue());
                    demuxReadBytes = s1.timestamp > s2.timestamp ?
                            (((Integer) s1.stats.get("demuxReadBytes")).intValue() - ((Integer) s2.stats.get("demuxReadBytes")).intValue()) :
                            (((Integer) s2.stats.get("demuxReadBytes")).intValue() - ((Integer) s1.stats.get("demuxReadBytes")).intValue());
                    decodedAudio = s1.timestamp > s2.timestamp ?
                            (((Integer) s1.stats.get("decodedAudio")).intValue() - ((Integer) s2.stats.get("decodedAudio")).intValue()) :
                            (((Integer) s2.stats.get("decodedAudio")).intValue() - ((Integer) s1.stats.get("decodedAudio")).intValue());
                    decodedVideo = s1.timestamp > s2.timestamp ?
                            (((Integer) s1.stats.get("decodedVideo")).intValue() - ((Integer) s2.stats.get("decodedVideo")).intValue()) :
                            (((Integer) s2.stats.get("decodedVideo")).intValue() - ((Integer) s1.stats.get("decodedVideo")).intValue());
                    // Length, position and the raw stats map all come from the newer sample.
                    videoLength = s1.timestamp > s2.timestamp ? s1.videoLength : s2.videoLength;
                    playPosition = s1.timestamp > s2.timestamp ? s1.playPosition : s2.playPosition;
                    stats = s1.timestamp > s2.timestamp ? s1.stats : s2.stats;

                } else {
                    // With only one snapshot, its counters are treated as totals accumulated since
                    // stallTracker.playStartTime.
                    timespan = (s1 != null ? s1.timestamp : s2.timestamp) - player.stallTracker.playStartTime;
                    readBytes = ((Integer) (s1 != null ? s1.stats.get("readBytes") : s2.stats.get("readBytes"))).intValue();
                    playedAbuffers = ((Integer) (s1 != null ? s1.stats.get("playedAbuffers") : s2.stats.get("playedAbuffers"))).intValue();
                    displayedPictures = ((Integer) (s1 != null ? s1.stats.get("displayedPictures") : s2.stats.get("displayedPictures"))).intValue();
                    demuxReadBytes = ((Integer) (s1 != null ? s1.stats.get("demuxReadBytes") : s2.stats.get("demuxReadBytes"))).intValue();
                    decodedAudio = ((Integer) (s1 != null ? s1.stats.get("decodedAudio") : s2.stats.get("decodedAudio"))).intValue();
                    decodedVideo = ((Integer) (s1 != null ? s1.stats.get("decodedVideo") : s2.stats.get("decodedVideo"))).intValue();
                    videoLength = s1 != null ? s1.videoLength : s2.videoLength;
                    playPosition = s1 != null ? s1.playPosition : s2.playPosition;
                    stats = s1 != null ? s1.stats : s2.stats;
                }

                // per-second rates over the sampled time span
                readBytes = (int) (readBytes * 1000L / timespan);
                // Continuing the example, 500000 bytes over 2000 ms gives 500000 * 1000 / 2000 =
                // 250000 per second.
                playedAbuffers = (int) (playedAbuffers * 1000 / timespan);
                displayedPictures = (int) (displayedPictures * 1000 / timespan);
                demuxReadBytes = (int) (demuxReadBytes * 1000L / timespan);
                decodedAudio = (int) (decodedAudio * 1000 / timespan);
                decodedVideo = (int) (decodedVideo * 1000 / timespan);

                // The progress report combines these rates with the buffering totals, the
                // position, the collected buffer positions, the newer raw stats and libVlc's DNS
                // info.
                q statsdata = player.statsSession.buildProgressReport((int) this.bufferTime, (int) this.bufferCount,
                        readBytes, playedAbuffers, displayedPictures, demuxReadBytes,
                        decodedAudio, decodedVideo, playPosition,
                        bufferPositions, stats, player.libVlc.getSmartDnsInfo());
                if (statsdata != null) {
                    LibVlcPlayer.statistics.a("webplayersdk", statsdata, true, true);
                    // Positions are cleared only when a report was actually built, so a null
                    // result keeps them for the next one.
                    bufferPositions = "";
                    PlayerLog.info(this, "play_buffering: " + "videoip=" + statsdata.a("video_ip") + " bufferingtime=" + statsdata.a("buf_time")
                            + " buffering count=" + statsdata.a("buf_count") + " dns_client_ip=" + statsdata.a("dns_client_ip") + " dnsTime=" + statsdata.a("dns_time")
                            + " redirectDnsTime=" + statsdata.a("redirect_dns_time") + " conn_time=" + statsdata.a("conn_time")
                            + " redirect_conn_time=" + statsdata.a("redirect_conn_time") + " rtt_time=" + statsdata.a("rtt_time")
                            + " redirect_rtt_time=" + statsdata.a("redirect_rtt_time") + " video_get_time=" + statsdata.a("video_get_time")
                            + " video_dl_size=" + statsdata.a("video_dl_size") + " buffer_positon=" + statsdata.a("buffer_positon")
                            + " video_length=" + statsdata.a("video_length") + " read_bytes=" + statsdata.a("read_bytes") + " played_audio=" + statsdata.a("played_audio")
                            + " displayed_video=" + statsdata.a("displayed_video") + " demux_read_bytes=" + statsdata.a("demux_read_bytes") + " decode_audio=" + statsdata.a("decode_audio")
                            + " decode_video=" + statsdata.a("decode_video"));
                }
            }
        }

    }

    /**
     * The first value gets no leading comma, so 1200 then 5300 yields "1200,5300".
     */
    public void appendBufferPosition(long pos) {
        if (bufferPositions.isEmpty()) {
            bufferPositions = String.valueOf(pos);
        } else {
            bufferPositions += ("," + String.valueOf(pos));
        }
    }

    /**
     * An empty map is ignored and the previous extraParams stay; a non-empty map is stored as the
     * same reference.
     */
    public void setExtraParams(Map<String, Object> extraParams) {
        if (!extraParams.isEmpty()) {
            this.extraParams = extraParams;
        }
    }

    /**
     * Stores a counter sample in the slot after the previous one, overwriting the older of the
     * two, so reportStats works on the latest two accepted samples.
     */
    public void recordSnapshot(Map<String, Object> stats, long playPosition, long videoLength) {
        if (this.seekMode) {
            return;
        }

        // Samples without a positive connTime (absent counts as 0) are dropped; when present the
        // value must be a Long.
        int connTime = stats.get("connTime") != null ? ((Long) stats.get("connTime")).intValue() : 0;
        if (connTime <= 0) {
            return;
        }

        // Throttles by videoLength: with lastSampleTime 1000, a sample at 1040 is dropped and one
        // at 1050 is kept.
        if (videoLength - lastSampleTime < 50) {
            return;
        }

        // alternate between two snapshot slots
        if (slot == 0) {
            if (snapshots.get(String.valueOf(slot)) == null) {
                snapshots.put(String.valueOf(slot), new StatsSnapshot(this));
            }
            snapshots.get(String.valueOf(slot)).update(stats, playPosition, videoLength);
            slot = 1;
        } else if (slot == 1) {
            if (snapshots.get(String.valueOf(slot)) == null) {
                snapshots.put(String.valueOf(slot), new StatsSnapshot(this));
            }
            snapshots.get(String.valueOf(slot)).update(stats, playPosition, videoLength);
            slot = 0;
        }
        // Moves only when a sample is stored, so dropped samples do not shift the threshold.
        lastSampleTime = videoLength;
    }



    /**
     * While true, every recordBuffering call reports immediately regardless of the 60-second
     * spacing.
     */
    public void setForceReport(boolean force) {
        this.forceReport = force;
    }

    public boolean isForceReport() {
        return forceReport;
    }

    /**
     * Flushes stalls that recordBuffering accumulated without reporting; with no stalls since the
     * last report it does nothing.
     */
    public void finishBuffering() {
        if (bufferCount > 0) {
            if (!pending) {
                reportStats();
                pending = true;
                lastReportTime = System.currentTimeMillis();
                bufferTime = 0;
                bufferCount = 0;
            }
        }
    }

    /**
     * Adds one stall to the totals and reports them when no report was sent yet, 60000 ms have
     * passed since the last one, or forceReport is set; e.g. a stall 30 s after a report only
     * accumulates until the next qualifying stall or finishBuffering.
     */
    public void recordBuffering(long duration) {
        bufferTime += duration;
        bufferCount ++;
        if(lastReportTime == 0 || (System.currentTimeMillis() - lastReportTime >= 60 * 1000) || forceReport) {
            reportStats();
            pending = true;
            lastReportTime = System.currentTimeMillis();
            bufferTime = 0;
            bufferCount = 0;
        } else {
            // Marks the accumulated stalls as unreported so finishBuffering will send them.
            pending = false;
        }
    }

}
