/*
 * Tracks one playback session's timing, counting buffering and paused time against wall-clock play
 * time, and sends a status report with the smooth-play time at stop. markPlayStart opens a session
 * and the message handler adds buffer and pause time as events arrive. onStop then computes the
 * smooth time, reports once and clears everything.
 */
package com.d.player;

import com.webplayer.player.log.PlayerLog;
import com.yy.hiidostatis.a.q;

class PlaybackTimeStats {
    long playStartTime;
    private long playSmoothTime;

    private long allBufferTime;
    private long midBufferTime;
    private int seekCount;
    private int seekTimes;
    private boolean stopReported;
    /**
     * Set to 3 here and never changed in this class, so reportStop always builds the status report
     * when stats are on.
     */
    private int playState;
    /**
     * Set when the player pauses. The playing handler adds the time elapsed since then to
     * pausedTotal on resume.
     */
    long pauseStartTime;
    long pausedTotal;
    final LibVlcPlayer player;

    public PlaybackTimeStats(LibVlcPlayer player) {
        this.player = player;
        playStartTime = 0L;
        playSmoothTime = 0L;
        allBufferTime = 0L;
        midBufferTime = 0L;
        seekCount = 0;
        seekTimes = 0;
        stopReported = false;
        playState = 3;
        pauseStartTime = 0L;
        pausedTotal = 0L;
        playStartTime = 0;
        playSmoothTime = 0;
        allBufferTime = 0;
        midBufferTime = 0;
        stopReported = false;
    }

    private void reportStop() {
        if (player.statsInitialized && player.statsEnabled) {
            q report;
            if (playState == 3) {
                report = player.statsSession.buildStatusReport(player.getCurrentUrl(), 0, 0, 0, 0, (int)playSmoothTime, seekCount, seekTimes);
            } else {
                report = null;
            }
            if (report != null) {
                PlayerLog.info(this, (playState == 3 ? "play_stop:" : playState == 4 ? "play_pause:" : "type=" + playState)
                        + " playStartTime=" + playStartTime + " playSmoothTime=" + playSmoothTime + " midBufferTime=" + midBufferTime + " allBufferTime=" + allBufferTime + " playid=" + report.a("playid"));
                LibVlcPlayer.statistics.a("webplayersdk", report, true, true);
            }
        }
    }

    public void markPlayStart() { // mark start period
        playStartTime = System.currentTimeMillis();
        stopReported = false;
    }

    public void setSeekCount(int count) {
        seekCount = count;
    }

    public void addAllBufferTime(long time) {
        allBufferTime += time;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public void setSeekTimes(int times) {
        seekTimes = times;
    }

    public void addMidBufferTime(long time) {
        midBufferTime += time;
    }

    public int getSeekCount() {
        return seekCount;
    }

    public void onStop() {
        // Smooth time is play time minus buffering and pauses, clamped at 0, and is computed only
        // when no error has set seekCount. For example, a start at 10000, a stop at 70000, 5000
        // buffered and 15000 paused give 40000.
        if (seekCount == 0 && playStartTime > 0L) {
            if (System.currentTimeMillis() - playStartTime - allBufferTime - pausedTotal > 0) {
                playSmoothTime = System.currentTimeMillis() - playStartTime - allBufferTime - pausedTotal;
            } else {
                playSmoothTime = 0;
            }
        }
        // stopReported means a second onStop without a new markPlayStart sends nothing. The reset
        // below runs either way.
        if (!stopReported) {
            reportStop();
        }

        playStartTime = 0;
        playSmoothTime = 0;
        allBufferTime = 0;
        midBufferTime = 0;
        seekCount = 0;
        seekTimes = 0;
        stopReported = true;

        pauseStartTime = 0;
        pausedTotal = 0L;
    }
}
