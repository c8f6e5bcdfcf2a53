/*
 * Turns player-core messages into listener events and statistics updates. Negative what codes
 * drive surface layout, size notices and reload. Every other message carries an event code in its
 * bundle, and the switch on that code feeds the start, stall, seek and buffer stats objects and
 * the shared error event. The player is held through a weak reference, so messages are dropped
 * once it is collected, and any exception is logged rather than thrown.
 */
package com.d.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Map;

import com.webplayer.player.log.PlayerLog;
import com.yy.hiidostatis.a.q;
import org.media.playercore.TrackInfo;

class PlayerMessageHandler extends Handler {
    /**
     * Weak, so pending messages do not keep the player alive after it is released.
     */
    private WeakReference<LibVlcPlayer> playerRef;

    public  PlayerMessageHandler(LibVlcPlayer player) {
        playerRef = new WeakReference<LibVlcPlayer>(player);
    }

    @Override
    public void handleMessage(Message msg) {
        LibVlcPlayer player = playerRef.get();

        if (player == null) {
           return;
        }

        try {
            // stop and play the url again
            if (msg.what == -4) {
                player.stopPlayback();
                Bundle reloadData = msg.getData();
                player.play(reloadData.getString("url"));
            }

            // After a -4 reload, control still reaches this chain. With libVlc set, the reload
            // bundle's event key is read below; a missing key reads as 0, which matches no case.
            if (msg.what == -1) {
                player.changeSurfaceLayout();
            } else if (msg.what == -2) {
                if (player.listener != null) {
                    // errorEvent is one shared object, and each branch overwrites only the fields
                    // it needs, so other fields keep the values of earlier events. Here startTime
                    // and endTime carry width and height.
                    player.errorEvent.eventType = 11;
                    player.errorEvent.startTime = msg.arg1;
                    player.errorEvent.endTime = msg.arg2;
                    player.logger.logInfo(this, "adjust size: " + msg.arg1 + "x" + msg.arg2);
                    player.listener.onEvent(player.errorEvent);
                }
            } else if (msg.what == -3) {
                if (player.listener != null) {
                    player.errorEvent.eventType = 9;
                    player.errorEvent.startTime = msg.arg1;
                    player.errorEvent.endTime = msg.arg2;
                    player.logger.logInfo(this, "upload videosize size: " + msg.arg1 + "x" + msg.arg2);
                    player.listener.onEvent(player.errorEvent);
                }
            } else if (player.libVlc != null) {
                Bundle data = msg.getData();
                switch (data.getInt("event")) {

                    case 3: // surface layout
                        player.logger.logInfo(this, "SURFACE_LAYOUT");

                        player.changeSurfaceLayout();

                        break;
                    case 259: // buffering
                        float percent = data.getFloat("data");
                        // A snapshot is taken when buffering starts from zero, unless a seek point
                        // has flagged the next buffering for the buffer stats.
                        if (!player.bufferStats.isForceReport() && percent <= 0.0f) {
                            player.seekStats.recordSnapshot(player.libVlc.getStats(), player.getLength(), player.getTime());
                        }
                        // Logs only at whole multiples of 20 and only once per value. For example,
                        // 40.7 truncates to 40 and is logged, but a later 40.2 is not.
                        if (((int)percent) % 20 == 0 && player.lastStatus != (int)percent) {
                            player.lastStatus = (int)percent;
                            player.logger.logInfo(this, "player buffering :" + data.getFloat("data") + "% state=" + player.libVlc.getPlayerState());
                        }
                        if (player.listener != null) {
                            player.errorEvent.eventType = 5;
                            player.errorEvent.startTime = (long)data.getFloat("data");
                            player.listener.onEvent(player.errorEvent);
                        }

                        // A buffering start from zero schedules the pre-play speed test 3000 ms
                        // later, at most once per 60000 ms after the last sent speed report.
                        if (player.handler != null && percent == 0.0f && (System.currentTimeMillis() - player.prepareTracker.lastReportTime >= 60000L)) {
                            // 发起网络质量测试
                            player.handler.postDelayed(new PreplaySpeedTestTask(PlayerMessageHandler.this, player), 3000);
                        }
                        break;
                    case 260: // playing
                        player.logger.logInfo(this, "MediaPlayerPlaying, audio tracks:" + player.libVlc.getAudioTracksCount() + " state=" + player.libVlc.getPlayerState());
                        // dnsResolving is set on pause when stats are initialized. On resume it
                        // adds the pause length to pausedTotal instead of restarting the play
                        // clock. Without stats initialized, every resume calls markPlayStart and
                        // restarts the clock.
                        if (player.dnsResolving) {
                            player.stallTracker.pausedTotal += (System.currentTimeMillis() - player.stallTracker.pauseStartTime);
                            player.dnsResolving = false;
                        } else {
                            player.stallTracker.markPlayStart();
                        }

                        // Reset so the next buffering round logs its 0% line again.
                        player.lastStatus = -1;
                        if (player.listener != null) {
                            player.errorEvent.eventType = 1;
                            player.listener.onEvent(player.errorEvent);
                        }
                        break;
                    case 261: // paused
                        player.logger.logInfo(this, "MediaPlayerPaused");

                        player.stallTracker.pauseStartTime = System.currentTimeMillis();
                        if (player.statsInitialized) {
                            player.dnsResolving = true;
                        }
                        if (player.listener != null) {
                            player.errorEvent.eventType = 4;
                            player.listener.onEvent(player.errorEvent);
                        }
                        break;
                    case 262: // stopped
                        player.logger.logInfo(this, "MediaPlayerStopped");

                        if (player.libVlc != null && LibVlcPlayer.debugBuffer) {
                            player.logger.logInfo(this, player.libVlc.getBufferContent());
                            player.libVlc.clearBuffer();
                        }

                        // Stop type is 7 after an error has set seekCount, else 6 when the end was
                        // reached, else 2. hasSeeked is cleared once used.
                        player.errorEvent.eventType = 2;

                        if (player.stallTracker.getSeekCount() != 0) {
                            player.errorEvent.eventType = 7;
                        } else if (player.hasSeeked) {
                            player.errorEvent.eventType = 6;
                            player.hasSeeked = false;
                        }
                        // Error stops skip this block, and so does a stop before playback began.
                        // Otherwise the start report is forced, buffering is finished and the
                        // session is closed, in that order.
                        if ((player.errorEvent.eventType != 7 && player.stallTracker.getPlayStartTime() != 0L)) {
                            player.playStats.forceReport();

                            player.seekStats.finishBuffering();
                            player.stallTracker.onStop();
                        }
                        if (player.listener != null) {
                            player.listener.onEvent(player.errorEvent);
                        }
                        PlayerLog.flush();
                        break;
                    case 265: // end reached
                        player.logger.logInfo(this, "MediaPlayerEndReached");

                        player.hardwareAcceleration = -1;
                        // Stopping within 2000 ms of the length counts as finished. For example,
                        // time 58500 and length 60000 differ by 1500, so event 3 is sent with
                        // startTime set to the length.
                        player.errorEvent.startTime = player.getTime();
                        player.errorEvent.endTime = player.getLength();

                        if (player.errorEvent.endTime - player.errorEvent.startTime < 2000) {
                            player.stallTracker.setSeekTimes(1);
                            if (player.listener != null) {
                                player.errorEvent.eventType = 3;
                                if (player.hardwareAcceleration == -1) {
                                    player.errorEvent.startTime = player.errorEvent.endTime;
                                    player.listener.onEvent(player.errorEvent);
                                }
                            }
                        }
                        // hasSeeked makes the next stopped event report type 6.
                        player.hasSeeked = true;
                        player.stopInternal(); // 播放完成自动调用stop
                        break;
                    case 1549: // prebuffer bit rate
                        int bitRate = data.getInt("data");
                        player.logger.logInfo(this, "MediaPlayerPrebufferBitRate:" + bitRate + "Kib/s, " + bitRate/8 + "KB/s");
                        // The bitrate times 1024 goes to setRedirectDnsTime, which marks no start
                        // part ready but may complete the report.
                        player.playStats.setRedirectDnsTime(bitRate * 1024);
                        break;
                    case 1548: // decoder delay
                        player.logger.logInfo(this, "MediaPlayerDecorderDelay:" + data.getLong("decorder") + " buffering time:" + data.getLong("buffering") + " state=" + player.libVlc.getPlayerState());
                        long bufferingTime = data.getLong("buffering");
                        // Each buffering duration sets the seek target and counts toward total
                        // buffering before it is routed below.
                        player.setSeekTarget(bufferingTime);
                        player.stallTracker.addAllBufferTime(bufferingTime);
                        // Before the start report, the first buffering completes the report's
                        // stats and buffering parts. After it, ordinary stalls go to seekStats and
                        // mid-play buffer time. Buffering that follows a seek point goes to
                        // bufferStats, which then clears its flag.
                        if (!player.playStats.isReported()) {
                            player.playStats.setStats(player.libVlc.getStats());
                            // 初始播放缓冲时间
                            player.playStats.setBufferingTime((int)bufferingTime);
                        } else if (!player.bufferStats.isForceReport()) {
                            player.seekStats.appendBufferPosition(player.getTime());
                            player.seekStats.recordBuffering(bufferingTime);
                            player.stallTracker.addMidBufferTime(bufferingTime);
                        } else {
                            player.bufferStats.setExtraParams(player.libVlc.getStats());
                            player.bufferStats.recordBuffering(bufferingTime);
                            player.bufferStats.setForceReport(false);
                        }
                        break;
                    case 1550: // seek point
                        player.logger.logInfo(this, "MediaPlayerSeekPoint:" + data.getLong("data"));
                        // Flags the next buffering duration to be recorded by bufferStats instead
                        // of as a stall.
                        player.bufferStats.setForceReport(true);
                        break;
                    case 1551: // stats and track info available
                        player.options = player.libVlc.getStats();
                        player.seekStats.recordSnapshot(player.options, player.getLength(), player.getTime());

                        // Only the first track of Type 1 is used, with its Width and Height given
                        // as the DNS and m3u8 DNS times. playbackStarted stops later events from
                        // rereading tracks.
                        if (!player.playbackStarted) {
                            TrackInfo[] infos = player.libVlc.readTracksInfoInternal();
                            if (infos != null) {
                                for(int index = 0; index < infos.length; ++index) {
                                    TrackInfo info = infos[index];
                                    if (info.Type == 1) {
                                        player.playStats.setDnsTime(info.Width);
                                        player.playStats.setM3u8DnsTime(info.Height);
                                        player.playbackStarted = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // pending is set by the pre-play speed test and cleared here, so the video
                        // IP test is posted once for each pre-play test.
                        if (player.handler != null && player.prepareTracker.pending) {
                            player.prepareTracker.pending = false;
                            player.handler.post(new VideoIpSpeedTestTask(PlayerMessageHandler.this, player));
                        }
                        break;
                    case 267: // smooth play change
                        if (player.listener != null && player.isSmoothPlaying()) {
                            player.errorEvent.eventType = 3;
                            player.errorEvent.startTime = data.getLong("data");
                            player.errorEvent.endTime = data.getLong("canplaytime");
                            player.listener.onEvent(player.errorEvent);
                        }
                        // A pending seekTargetTime is applied here and zeroed so it runs only
                        // once.
                        if (player.seekTargetTime > 0L) {
                            player.seekTo(player.seekTargetTime);
                            player.seekTargetTime = 0L;
                        }
                        break;
                    case 266: // encountered error
                        player.logger.logInfo(this, "MediaPlayerEncounteredError");

                        player.hardwareAcceleration = -1;
                        // seekCount 1 makes the next stopped event type 7, which skips the start
                        // report and the session close in that handler.
                        player.stallTracker.setSeekCount(1);

                        if (player.statsInitialized && player.statsEnabled) {
                            // 播放出错上报所有捕获的参数
                            Map<String, Object> statsInfo = player.libVlc.getStats();
                            // The error report is sent only when stats are on and the library
                            // returns a stats map.
                            if (statsInfo != null) {
                                q report = player.statsSession.buildErrorReport(player.getCurrentUrl(), System.currentTimeMillis(), statsInfo);

                                // 上报用户数据
                                LibVlcPlayer.statistics.a("webplayersdk", report, true, true);
                                player.logger.logInfo(this, "play_fail: video_url" + player.getCurrentUrl() + ",err_code=" + report.a("http_err") + ",err_reason=" + report.a("err_reason")
                                        + ",m3u8_ip=" + report.a("m3u8_ip") + ",m3u8_host=" + report.a("m3u8_host")
                                        + ",video_ip=" + report.a("video_ip") + ",host=" + report.a("host")
                                        + ",redirect_ip=" + report.a("redirect_ip")
                                        + ",redirect_host=" + report.a("redirect_host")
                                        + ",device=" + report.a("device"));
                            }
                        }

                        player.stopInternal();
                        break;
                    case 12288: // hardware acceleration error
                        player.logger.logInfo(this, "HardwareAccelerationError");

                        if (player.listener != null) {
                            player.errorEvent.eventType = 8;
                            player.listener.onEvent(player.errorEvent);
                        }
                        break;
                    case 1554: // downloading address
                        // Only cache mode 2 forwards the download address, and the whole bundle
                        // goes out as the event data.
                        if (player.cacheMode == 2 && player.listener != null) {
                            player.errorEvent.eventType = 10;
                            player.errorEvent.data = data;
                            player.listener.onEvent(player.errorEvent);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            player.logger.logError(this, "baseplayer error: " + e.toString());
        }
    }
}
