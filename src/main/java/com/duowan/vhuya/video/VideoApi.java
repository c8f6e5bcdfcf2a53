/*
 * Singleton client for the play API. It fetches a video's stream list and base info with HTTP GET,
 * parses the JSON into model objects and delivers asynchronous results through VideoApiHandler.
 * loadVideoInfo stores the listener and runs VideoInfoTask, which calls fetchVideoInfo and posts
 * the group to handler, which then calls infoListener. getBaseInfo is synchronous, checks
 * VideoCache first and is used by the stats tasks. Network and parse failures are printed and come
 * back as null.
 */
package com.duowan.vhuya.video;

import android.text.TextUtils;

import com.duowan.vhuya.http.HttpUtil;
import com.duowan.vhuya.model.StreamSource;
import com.duowan.vhuya.model.ThumbnailInfo;
import com.duowan.vhuya.model.VideoDetail;
import com.duowan.vhuya.model.VideoGroup;
import com.duowan.vhuya.model.VideoInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoApi {
    private static VideoApi instance;
    /**
     * Created in the constructor through VideoApiHandler, whose constructor implicitly calls the
     * no-argument Handler constructor. The first getInstance call must therefore come from a
     * thread that has a Looper, and results are delivered on that thread.
     */
    VideoApiHandler handler;
    /**
     * Only one listener of each kind is held. A newer loadVideoInfo call replaces the earlier
     * listener, so a pending result from an earlier request reaches the newer listener.
     */
    VideoInfoListener infoListener;
    ItemListListener itemListener;
    private VideoCache cache;

    private VideoApi() {
        cache = new VideoCache();
        handler = new VideoApiHandler(this, this);
    }

    /**
     * Lazy creation; the second check inside the lock keeps two racing first callers from building
     * two instances.
     */
    public static VideoApi getInstance() {
        if (instance == null) {
            synchronized (VideoApi.class) {
                if (instance == null) {
                    instance = new VideoApi();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the "play/video" route; fetchThumbnail adds the "partner" parameter. A group is
     * returned only when the body is non-empty and "code" is 1. Otherwise it returns null, and so
     * does any exception, including a non-numeric size met while sorting.
     */
    VideoGroup fetchVideoInfo(String videoId, boolean fetchThumbnail) {
        HttpURLConnection conn = null;
        VideoGroup group = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("vid", videoId);
            params.put("r", "play/video");
            if (fetchThumbnail) {
                params.put("partner", "partnerco");
            }
            URL url = new URL("http://playapi.v.acme.example/index.php?" + HttpUtil.buildQuery(params));
            conn = HttpUtil.openConnection(url, "GET");
            String result = HttpUtil.readResponse(conn);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                int code = json.getInt("code");
                if (code == 1) {
                    // The payload sits under "result"; if that key is missing, JSONException is
                    // thrown and the method returns null.
                    json = json.getJSONObject("result");
                    group = parseVideoInfo(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return group;
    }

    /**
     * Each section is optional: a missing "cover", "code" or "items" key leaves the matching group
     * property unset.
     */
    private VideoGroup parseVideoInfo(JSONObject json) throws JSONException {
        VideoGroup group = new VideoGroup();
        if (json.has("cover")) {
            group.setTitle(json.getString("cover"));
        }

        if (json.has("code")) {
            ThumbnailInfo info = parseCodeInfo(json.getJSONObject("code"));
            group.setInfo(info);
        }

        if (json.has("items")) {
            JSONArray arr = json.getJSONArray("items");
            List<VideoDetail> details = parseItems(arr);
            if (details.size() > 0) {
                // Puts numeric sizes in ascending order with "yuanhua" after them, and
                // ItemsLoadTask keeps this order.
                Collections.sort(details, new QualityComparator(this));
            }
            group.setDetails(details);
        }

        return group;
    }

    private List<VideoDetail> parseItems(JSONArray arr) throws JSONException {
        List<VideoDetail> items = new ArrayList<VideoDetail>();
        // An array element that is not an object throws JSONException, which aborts the whole
        // fetch.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = arr.getJSONObject(i);
            VideoDetail item = parseItem(json);
            // A rate with no stream url can't be played, so it is left out.
            if (item.getStreamInfo() != null && item.getStreamInfo().getUrls() != null
                    && !item.getStreamInfo().getUrls().isEmpty()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Copies whichever of "swf", "html" and "url" are present; missing keys leave the property
     * unset.
     */
    private ThumbnailInfo parseCodeInfo(JSONObject json) throws JSONException {
        ThumbnailInfo info = new ThumbnailInfo();
        if (json.has("swf")) {
            info.setThumbnail(json.getString("swf"));
        }
        if (json.has("html")) {
            info.setLabel(json.getString("html"));
        }
        if (json.has("url")) {
            info.setPath(json.getString("url"));
        }
        return info;
    }

    /**
     * Each present key is copied as a string into the setter on its own line. The pairing is by
     * line, not by name, and absent keys leave the property unset.
     */
    private VideoDetail parseItem(JSONObject json) throws JSONException {
        VideoDetail item = new VideoDetail();
        if (json.has("transcode_id")) {
            item.setId(json.getString("transcode_id"));
        }
        if (json.has("vid")) {
            item.setTitle(json.getString("vid"));
        }
        if (json.has("video_name")) {
            item.setFormat(json.getString("video_name"));
        }
        if (json.has("task_id")) {
            item.setUrl(json.getString("task_id"));
        }
        if (json.has("task_name")) {
            item.setQuality(json.getString("task_name"));
        }
        if (json.has("status")) {
            item.setWidth(json.getString("status"));
        }
        if (json.has("can_play")) {
            item.setHeight(json.getString("can_play"));
        }
        if (json.has("format")) {
            item.setBitrate(json.getString("format"));
        }
        if (json.has("definition")) {
            // "definition" becomes the size, which QualityComparator sorts on and ItemsLoadTask
            // uses as the key.
            item.setSize(json.getString("definition"));
        }
        if (json.has("size")) {
            item.setCodec(json.getString("size"));
        }
        if (json.has("width")) {
            item.setLanguage(json.getString("width"));
        }
        if (json.has("height")) {
            item.setSubtitle(json.getString("height"));
        }
        if (json.has("duration")) {
            item.setCover(json.getString("duration"));
        }
        if (json.has("bitrate")) {
            item.setTag(json.getString("bitrate"));
        }
        if (json.has("cover")) {
            item.setAuthor(json.getString("cover"));
        }
        if (json.has("md5")) {
            item.setCategory(json.getString("md5"));
        }
        if (json.has("path")) {
            item.setRemark(json.getString("path"));
        }
        if (json.has("transcode")) {
            // Without "transcode" the item has no stream info, and parseItems drops it.
            JSONObject obj = json.getJSONObject("transcode");
            StreamSource t = parseTranscode(obj);
            item.setStreamInfo(t);
        }
        return item;
    }

    /**
     * Same optional-key pattern as parseItem. "urls" is copied in order into a new list, and an
     * empty array yields an empty list, which parseItems treats as unplayable.
     */
    private StreamSource parseTranscode(JSONObject json) throws JSONException {
        StreamSource t = new StreamSource();
        if (json.has("transcode_id")) {
            t.setSource(json.getString("transcode_id"));
        }
        if (json.has("video_name")) {
            t.setHost(json.getString("video_name"));
        }
        if (json.has("size")) {
            t.setPath(json.getString("size"));
        }
        if (json.has("width")) {
            t.setToken(json.getString("width"));
        }
        if (json.has("height")) {
            t.setSign(json.getString("height"));
        }
        if (json.has("duration")) {
            t.setExpire(json.getString("duration"));
        }
        if (json.has("path")) {
            t.setRegion(json.getString("path"));
        }
        if (json.has("urls")) {
            List<String> urls = new ArrayList<String>();
            JSONArray urlsInfo = json.getJSONArray("urls");
            for (int i = 0; i < urlsInfo.length(); i++) {
                urls.add(urlsInfo.getString(i));
            }
            t.setUrls(urls);
        }
        return t;
    }

    /**
     * Reads the top-level object directly, with no "code" check and no "result" unwrapping, unlike
     * fetchVideoInfo.
     */
    private VideoInfo parseBaseInfo(JSONObject json) throws JSONException {
        VideoInfo info = new VideoInfo();
        if (json.has("vid")) {
            info.setId(json.getString("vid"));
        }
        if (json.has("video_id")) {
            info.setCover(json.getString("video_id"));
        }
        if (json.has("title")) {
            info.setName(json.getString("title"));
        }
        if (json.has("channel_id")) {
            info.setDescription(json.getString("channel_id"));
        }
        if (json.has("source_name")) {
            info.setDuration(json.getString("source_name"));
        }
        return info;
    }

    /**
     * Returns a cached entry whose id matches videoId. Otherwise it requests the "play/baseinfo"
     * route, parses the reply and caches it. An empty body or any failure returns null and caches
     * nothing, so the next call tries the network again.
     */
    public VideoInfo getBaseInfo(String videoId) {

        VideoInfo info = cache.findByVid(videoId);
        if (info == null) {
            HttpURLConnection conn = null;
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("vid", videoId);
                params.put("r", "play/baseinfo");
                URL url = new URL("http://playapi.v.acme.example/index.php?" + HttpUtil.buildQuery(params));
                conn = HttpUtil.openConnection(url, "GET");
                String result = HttpUtil.readResponse(conn);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    info = parseBaseInfo(json);
                    cache.addToCache(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return info;
    }

    /**
     * Returns at once. The group, or null when the fetch failed, later reaches
     * listener.onVideoInfo through handler.
     */
    public void loadVideoInfo(String videoId, VideoInfoListener listener) {
        this.infoListener = listener;
        HttpUtil.execute(new VideoInfoTask(this, videoId));
    }

}
