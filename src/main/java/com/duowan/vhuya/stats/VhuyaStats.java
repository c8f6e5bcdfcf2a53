/*
 * Sends video load and play events to two HTTP stats endpoints. init must run first to create the
 * single instance; before that, onVideoLoading and onVideoPlaying do nothing. Each event becomes a
 * task run through HttpUtil.execute. The task resolves the video's base info via VideoApi and then
 * calls back into sendStats and sendPlayStats. playCount ties the two event kinds together: a load
 * resets it, and only the first play after it is reported.
 */
package com.duowan.vhuya.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.duowan.vhuya.http.HttpUtil;
import com.duowan.vhuya.model.VideoInfo;
import com.duowan.vhuya.video.VideoApi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class VhuyaStats {

    private static VhuyaStats instance;
    private final Context context;
    private final String appId;
    /**
     * Counts play calls since the last load. reportLoading resets it to zero, and reportPlaying
     * reads it and increments it.
     */
    private int playCount;

    private VhuyaStats(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /**
     * Returns a per-install id kept in the "statistics" preferences under "ui". The first call
     * stores a random double rendered as text, such as "0.7312…", and later calls return that same
     * value. Locking keeps two first calls from each writing a different id.
     */
    private synchronized String getUiId() {
        SharedPreferences sp = context.getSharedPreferences("statistics",
                Context.MODE_PRIVATE);
        String id = sp.getString("ui", null);
        if (id == null) {
            id = String.valueOf(new Random().nextDouble());
            sp.edit().putString("ui", id).commit();
        }
        return id;
    }

    /**
     * Only the first successful call takes effect, and later calls ignore their arguments. A null
     * or empty appId throws IllegalArgumentException and leaves instance unset, so init can be
     * called again.
     */
    public static synchronized void init(Context context, String appId) {
        if (instance == null) {
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId can not be empty.");
            }
            instance = new VhuyaStats(context, appId);
        }
    }

    /**
     * Sends appId as "type" and the event route as "r". The response body is read and not used.
     * Any failure is printed and swallowed, so a stats error never reaches the task that called
     * it.
     */
    void sendPlayStats(VideoInfo info, String type) {
        HttpURLConnection conn = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("vid", info.getId());
            params.put("channelId", info.getDescription());
            params.put("type", appId);
            params.put("r", type);
            params.put("time", String.valueOf(System.currentTimeMillis()));
            URL url = new URL("http://playstats.v.acme.example/index.php?" + HttpUtil.buildQuery(params));
            conn = HttpUtil.openConnection(url, "GET");
            HttpUtil.readResponse(conn);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportLoading(String videoId) {
        // Resetting here makes the next onVideoPlaying count as a first play again.
        playCount = 0;
        VideoApi api = VideoApi.getInstance();
        HttpUtil.execute(new LoadStatsTask(this, api, videoId));
    }

    /**
     * Same request pattern as sendPlayStats, but it adds the video name and the install id from
     * getUiId, sends appId as "laiyuanv3" and puts statsName in "act".
     */
    final void sendStats(VideoInfo info, String statsName) {
        HttpURLConnection conn = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("vid", info.getId());
            params.put("vname", info.getName());
            params.put("channel", info.getDescription());
            params.put("time", String.valueOf(System.currentTimeMillis()));
            params.put("ui", getUiId());
            params.put("laiyuanv3", appId);
            params.put("act", statsName);
            URL url = new URL("http://stat2.web.statsvendor.example/c.gif?" + HttpUtil.buildQuery(params));
            conn = HttpUtil.openConnection(url, "GET");
            HttpUtil.readResponse(conn);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportPlaying(String videoId) {
        // only the first play after a load is reported
        int count = playCount++;
        if (count > 0) {
            return;
        }
        VideoApi api = VideoApi.getInstance();
        HttpUtil.execute(new PlayStatsTask(this, api, videoId));
    }

    /**
     * Ignored when init has not run or vid is null or empty; the same holds for onVideoPlaying.
     */
    public static void onVideoLoading(String vid) {
        if (instance != null && !TextUtils.isEmpty(vid)) {
            instance.reportLoading(vid);
        }
    }

    public static void onVideoPlaying(String vid) {
        if (instance != null && !TextUtils.isEmpty(vid)) {
            instance.reportPlaying(vid);
        }
    }

}
