/*
 * Stand-in for the native media engine org.media.playercore.LibVLC (a LibVLC build that can't be had).
 * It makes no picture or sound and plays a simulated clock: playMRL opens the stream on a worker thread
 * (DNS, connect and first-answer times, address, size and HTTP status go to getStats() and
 * getSmartDnsInfo()) and reads it; the main looper then buffers until networkCaching ms of media are
 * read, plays with time-changed ticks and ends at the length the media names (the URL's "dur" query,
 * in seconds, as the back-end stand-in's stream URLs carry it; without one it is a live stream: length
 * 0, not seekable, no end). The picture size is the URL's "width"/"height" (640x360 without). There
 * is no hardware decoder: a forced hardware acceleration (1 or more) fails with
 * eventHardwareAccelerationError. Events go out through EventHandler.
 */
package org.media.playercore;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.d.player.model.DnsTrace;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LibVLC {
    private static final int TICK_MS = 250;
    private static LibVLC instance;

    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Map<String, Object> netStats = new ConcurrentHashMap<String, Object>();
    private final DnsTrace dnsTrace = new DnsTrace();
    private boolean initialized;
    private int hardwareAcceleration = -1;
    private int networkCaching = 1500;
    private StringBuilder debugBuffer;
    private Surface surface;
    private IVideoPlayer videoPlayer;

    private volatile int session;
    private volatile long bytesRead;
    private volatile long bytesTotal;
    private volatile boolean downloaded;
    private volatile boolean failed;
    private volatile InputStream input;
    private int state;
    private long length;
    private long position;
    private long mark;
    private long bufferStart;
    private boolean buffering;
    private int width;
    private int height;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (state == 1 || state == 3 || state == 4) {
                clock.postDelayed(this, TICK_MS);
            }
        }
    };

    public static synchronized LibVLC getInstance() {
        if (instance == null || !instance.initialized) {
            instance = new LibVLC();
        }
        return instance;
    }

    public static synchronized void restart(Context context) {
        if (instance != null) {
            instance.initialized = true;
        }
    }

    public static String PathToURI(String path) {
        return path.contains("://") ? path : "file://" + path;
    }

    public boolean isInitialize() {
        return initialized;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public int getHardwareAcceleration() {
        return hardwareAcceleration;
    }

    public void setNetworkCaching(int ms) {
        networkCaching = ms;
    }

    /**
     * This stub ignores the subtitle encoding, and the audio output, video output, time stretching
     * and chroma setters below ignore theirs too, since it decodes nothing; in LibVLC these
     * options shape how the engine decodes and renders.
     */
    public void setSubtitlesEncoding(String encoding) {
    }

    public void setAout(int aout) {
    }

    public void setVout(int vout) {
    }

    public void setTimeStretching(boolean enabled) {
    }

    public void setChroma(String chroma) {
    }

    /**
     * Ignored here: a read error marks the media failed (state 7) with no retry, whereas VLC's
     * http-reconnect option makes its HTTP input connect again after a lost connection.
     */
    public void setHttpReconnect(boolean enabled) {
    }

    public void setVerboseMode(boolean verbose) {
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    public void useHttpDns(boolean enabled) {
    }

    public void setCacheMode(int mode) {
    }

    public void setFilterFlag(boolean enabled) {
    }

    public void setRotate(float degrees) {
    }

    public synchronized void startDebugBuffer(int size) {
        debugBuffer = new StringBuilder();
    }

    public synchronized void stopDebugBufferSafe() {
        debugBuffer = null;
    }

    public synchronized String getBufferContent() {
        return debugBuffer == null ? "" : debugBuffer.toString();
    }

    public synchronized void clearBuffer() {
        if (debugBuffer != null) {
            debugBuffer.setLength(0);
        }
    }

    private synchronized void log(String line) {
        if (debugBuffer != null) {
            debugBuffer.append(line).append("\r\n");
        }
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
        this.surface = surface;
        this.videoPlayer = player;
    }

    public void detachSurface() {
        surface = null;
    }

    public void closeAout() {
    }

    public void destroy() {
        stop();
        initialized = false;
        videoPlayer = null;
    }

    public void playMRL(String mrl, boolean noVideo) {
        clock.removeCallbacks(tick);
        final int current = ++session;
        closeInput();
        final Uri uri = Uri.parse(mrl);
        length = (long) (number(uri.getQueryParameter("dur"), 0) * 1000);
        width = (int) number(uri.getQueryParameter("width"), 640);
        height = (int) number(uri.getQueryParameter("height"), 360);
        position = 0;
        bytesRead = 0;
        bytesTotal = -1;
        downloaded = false;
        failed = false;
        buffering = false;
        netStats.clear();
        state = 1;
        mark = bufferStart = SystemClock.uptimeMillis();
        log("open " + mrl + " hw=" + hardwareAcceleration + " caching=" + networkCaching);
        final String url = mrl;
        new Thread("LibVLC-input") {
            @Override
            public void run() {
                read(current, url);
            }
        }.start();
        clock.postDelayed(tick, TICK_MS);
    }

    private static double number(String value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long millisSince(long startNanos) {
        return (System.nanoTime() - startNanos + 999999) / 1000000;
    }

    /** The input thread: opens the stream and reads it to the end, unless another playMRL or stop comes. */
    private void read(int current, String mrl) {
        long start = System.nanoTime();
        InputStream in = null;
        try {
            URL url = new URL(mrl);
            String host = url.getHost();
            if (host != null && host.length() > 0) {
                long dnsStart = System.nanoTime();
                InetAddress address = InetAddress.getByName(host);
                dnsTrace.setHost(host);
                dnsTrace.setDnsTime(millisSince(dnsStart));
                dnsTrace.setDnsSuccess(true);
                netStats.put("host", host);
                netStats.put("videoIP", address.getHostAddress());
            }
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            long connectStart = System.nanoTime();
            connection.connect();
            netStats.put("connTime", millisSince(connectStart));
            netStats.put("connTimeout", 0);
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                long askStart = System.nanoTime();
                int code = http.getResponseCode();
                netStats.put("rttTime", millisSince(askStart));
                if (code >= 400) {
                    netStats.put("errCode", code);
                    netStats.put("errReason", String.valueOf(http.getResponseMessage()));
                    throw new IOException("HTTP " + code);
                }
                if (!url.equals(http.getURL())) {
                    netStats.put("redirectURL", http.getURL().toString());
                    netStats.put("redirectHost", http.getURL().getHost());
                }
            }
            bytesTotal = connection.getContentLengthLong();
            in = input = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0 && current == session) {
                bytesRead += n;
            }
            if (current == session) {
                downloaded = true;
                netStats.put("videoDownloadSize", bytesRead);
                netStats.put("videoGetTime", millisSince(start));
            }
        } catch (IOException e) {
            if (current == session) {
                if (!netStats.containsKey("errReason")) {
                    netStats.put("errReason", e.toString());
                }
                failed = true;
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        log("input " + mrl + " read " + bytesRead + " of " + bytesTotal + (failed ? " failed" : ""));
    }

    /** Position up to which the media has been read, in ms. */
    private long buffered() {
        if (length == 0) {
            return downloaded || bytesRead > 0 ? position + networkCaching : 0;
        }
        if (downloaded) {
            return length;
        }
        return bytesTotal > 0 ? bytesRead * length / bytesTotal : 0;
    }

    private void elapse(long now) {
        if (state == 3 && !buffering) {
            position += now - mark;
        }
        mark = now;
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (failed) {
            state = 7;
            event(266, new Bundle());
            return;
        }
        elapse(now);
        if (state == 3 && length > 0 && position >= length) {
            position = length;
            state = 6;
            event(265, new Bundle());
            return;
        }
        if (state != 1 && state != 3) {
            return;
        }
        long buffered = buffered();
        boolean ready = downloaded || buffered >= Math.min(position + networkCaching, length > 0 ? length : Long.MAX_VALUE);
        if (!ready) {
            Bundle data = new Bundle();
            data.putFloat("data", buffering ? Math.max(0, buffered - position) * 100f / networkCaching : 0f);
            event(259, data);
            if (!buffering) {
                buffering = true;
                bufferStart = now;
            }
            return;
        }
        if (buffering || state == 1) {
            Bundle data = new Bundle();
            data.putFloat("data", 100f);
            event(259, data);
            data = new Bundle();
            data.putLong("decorder", 0);
            data.putLong("buffering", now - bufferStart);
            event(1548, data);
            buffering = false;
            if (state == 1) {
                start();
                return;
            }
        }
        Bundle data = new Bundle();
        data.putLong("data", position);
        data.putLong("canplaytime", buffered);
        event(267, data);
        if (position / 1000 != (position - TICK_MS) / 1000) {
            event(1551, new Bundle());
        }
    }

    private void start() {
        if (hardwareAcceleration >= 1) {
            log("no hardware decoder");
            state = 7;
            if (videoPlayer != null) {
                videoPlayer.eventHardwareAccelerationError();
            }
            return;
        }
        if (surface != null && videoPlayer != null) {
            videoPlayer.setSurfaceLayout(width, height, width, height, 1, 1);
        }
        event(1551, new Bundle());
        state = 3;
        event(260, new Bundle());
    }

    private void event(int event, Bundle data) {
        log("event " + event + " " + data);
        EventHandler.getInstance().callback(event, data);
    }

    public void play() {
        if (state == 4) {
            state = 3;
            mark = SystemClock.uptimeMillis();
            event(260, new Bundle());
            clock.removeCallbacks(tick);
            clock.postDelayed(tick, TICK_MS);
        }
    }

    public void pause() {
        if (state == 3) {
            elapse(SystemClock.uptimeMillis());
            state = 4;
            event(261, new Bundle());
        }
    }

    public void stop() {
        if (state == 0 || state == 5) {
            return;
        }
        session++;
        clock.removeCallbacks(tick);
        closeInput();
        // A stopped player has no input left, so its time starts over (a later play begins at 0).
        position = 0;
        state = 5;
        event(262, new Bundle());
    }

    private void closeInput() {
        InputStream in = input;
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setTime(long time) {
        if (isSeekable()) {
            position = Math.max(0, Math.min(time, length));
            Bundle data = new Bundle();
            data.putLong("data", position);
            event(1550, data);
            if (state == 3) {
                buffering = true;
                bufferStart = SystemClock.uptimeMillis();
                data = new Bundle();
                data.putFloat("data", 0f);
                event(259, data);
            }
        }
    }

    public long getTime() {
        return position;
    }

    public long getLength() {
        return length;
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public boolean isSmoothPlaying() {
        return state == 3 && !buffering;
    }

    public boolean isSeekable() {
        return length > 0 && state >= 3 && state <= 4;
    }

    /** VLC states: 0 nothing, 1 opening, 3 playing, 4 paused, 5 stopped, 6 ended, 7 error. */
    public int getPlayerState() {
        return state;
    }

    public int getAudioTracksCount() {
        return state >= 3 && state <= 4 ? 1 : 0;
    }

    public TrackInfo[] readTracksInfoInternal() {
        if (state != 3 && state != 4) {
            return null;
        }
        TrackInfo video = new TrackInfo();
        video.Type = 1;
        video.Width = width;
        video.Height = height;
        return new TrackInfo[] {video};
    }

    /** The input's figures and counters of the simulated decoding at 25 pictures and 43 audio buffers a second. */
    public Map<String, Object> getStats() {
        Map<String, Object> stats = new HashMap<String, Object>(netStats);
        stats.put("readBytes", (int) bytesRead);
        stats.put("demuxReadBytes", (int) (length > 0 && bytesTotal > 0 ? bytesTotal * position / length : bytesRead));
        stats.put("decodedVideo", (int) (position * 25 / 1000));
        stats.put("displayedPictures", (int) (position * 25 / 1000));
        stats.put("decodedAudio", (int) (position * 43 / 1000));
        stats.put("playedAbuffers", (int) (position * 43 / 1000));
        if (length > 0 && bytesTotal > 0) {
            stats.put("bitrate", bytesTotal * 8 / length);
        }
        return stats;
    }

    public DnsTrace getSmartDnsInfo() {
        return dnsTrace;
    }
}
