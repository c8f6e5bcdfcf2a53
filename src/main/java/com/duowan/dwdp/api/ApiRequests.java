/*
 * Builds and enqueues the app's backend HTTP calls; the request methods return nothing, and
 * results come back only as events. A typical method fills a parameter map and lets
 * buildQueryString add the account id, device id and version code and URL-encode it. It records
 * its arguments in a request object, then adds an ApiRequest with a Gson type token and a
 * success/error listener pair to one shared Volley queue. The listener classes in this package
 * post that request, together with the parsed reply or the VolleyError, through postEvent to the
 * default EventBus, so callers subscribe to the event type. Many list loads pass a cache key only
 * for page one.
 */
package com.duowan.dwdp.api;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.duowan.dwdp.MyApplication;
import com.duowan.dwdp.api.event.AddCommentEvent;
import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.api.event.FollowUserEvent;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent;
import com.duowan.dwdp.api.event.GetCommentDetailEvent;
import com.duowan.dwdp.api.event.GetLiveListEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetUpcomingLiveEvent;
import com.duowan.dwdp.api.event.GetUserCommentEvent;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.event.GetUserMessageEvent;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;
import com.duowan.dwdp.api.event.GetVideoDetailEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.event.RecordVideoEvent;
import com.duowan.dwdp.api.event.SubscribeLiveEvent;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent;
import com.duowan.dwdp.api.event.UserTokenReportEvent;
import com.duowan.dwdp.update.AppInfo;
import com.duowan.login.CurrentAccountHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiRequests {

    /**
     * Holds the string built on the first getUserAgent call; null means it has not been built yet.
     */
    private static String cachedUserAgent = null;
    /**
     * Created in the static initialiser from MyApplication.getInstance(), so that instance must
     * exist before any ApiRequests member is first used. Every method here adds to this one queue.
     */
    private static RequestQueue requestQueue = Volley.newRequestQueue(MyApplication.getInstance());

    // Format: dwdp/<versionName>_<versionCode>/<android release>/<model>/<device id>
    static String getUserAgent() {
        // The string is built once and then reused, so later changes to any of these values are
        // not reflected. Example: versionName 1.2, versionCode 12, release 9, model Pixel and
        // device id abc give dwdp/1.2_12/9/Pixel/abc.
        if (cachedUserAgent == null) {
            PackageInfo pi = AppInfo.getPackageInfo();
            // Each part already starts with '/', so plain concatenation below produces the
            // separators.
            String versionName = "/" + pi.versionName + "_" + pi.versionCode;
            String androidVersion = "/" + Build.VERSION.RELEASE;
            String phoneModel = "/" + Build.MODEL;
            String id = "/" + AppInfo.getDeviceId();

            cachedUserAgent = "dwdp" + versionName + androidVersion + phoneModel + id;
        }

        return cachedUserAgent;
    }

    // Adds the common params and returns them URL-encoded, each one prefixed with '&'
    public static String buildQueryString(HashMap<String, Object> params) {
        // A null map yields an empty string, so the URL gets no query at all, not even the common
        // parameters.
        if (params == null)
            return "";

        // Writes into the caller's map: uid is added only when logged in, while gid and version
        // are always added. These overwrite any entries the caller put under the same names, and
        // the map keeps them after the call.
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            params.put("uid", CurrentAccountHolder.getCurrentAccount().getYyuid());
        }
        params.put("gid", AppInfo.getDeviceId());
        params.put("version", AppInfo.getVersionCode());

        // HashMap iteration order is unspecified, so parameters may appear in any order in the
        // URL. Each pair is written as &key=value. String.valueOf turns a null value into the text
        // null.
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // URLEncoder uses form encoding, so vid "a b" becomes &vid=a+b. UTF-8 is a charset
            // every Java platform must support, so the catch is not expected to run.
            try {
                queryString.append('&').append(param.getKey()).append('=');
                queryString.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        // A non-empty result begins with '&' and is appended directly after the base URL constant
        // by every caller.
        return queryString.toString();
    }

    /**
     * Only page 1 gets the fixed cache key upcoming_live; other pages pass null, and useCache is
     * forwarded unchanged.
     */
    public static void loadUpcomingLives(int page, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        // Takes the page size from the request class's own constant, so the sent pageSize and the
        // request object cannot disagree.
        params.put("pageSize", GetUpcomingLiveEvent.GetUpcomingLiveReq.PAGE_SIZE);

        String cacheKey = page == 1 ? "upcoming_live" : null;
        String URL = ApiUrls.MATCH_ANNOUNCE_URL + buildQueryString(params);
        GetUpcomingLiveEvent.GetUpcomingLiveReq request = new GetUpcomingLiveEvent.GetUpcomingLiveReq(page);

        // Volley's DefaultRetryPolicy(30000, 0, 1.0F) means a 30 second initial timeout, zero
        // retries and a backoff multiplier of 1. Every ApiRequest in this class sets this same
        // policy.
        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new UpcomingLiveRspType().getType(),
                        cacheKey,
                        0L,
                        86400L,
                        useCache,
                        new UpcomingLiveSuccessListener(request),
                        new UpcomingLiveErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        // The call runs asynchronously; the method returns at once, and a listener fires later on
        // completion.
        requestQueue.add(apiRequest);
    }

    public static void recordVideoView(String vid) {
        HashMap<String, Object> params = new HashMap<>();
        // yyuid is sent only for a logged-in account, and buildQueryString then adds the same id
        // again under uid.
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            params.put("yyuid", CurrentAccountHolder.getCurrentAccount().getYyuid());
        }
        params.put("vid", vid);

        String URL = ApiUrls.VIDEO_HISTORY_URL + buildQueryString(params);
        // The request object records the account's yyuid as text whatever the login state, unlike
        // the query, which leaves it out when logged out.
        RecordVideoEvent.RecordVideoReq request = new RecordVideoEvent.RecordVideoReq(
                String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()), vid
        );

        // No cache key and useCache false, so every view is sent to the server.
        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new RecordVideoRspType().getType(),
                        null,
                        0L,
                        0L,
                        false,
                        new RecordVideoSuccessCallback(request),
                        new RecordVideoErrorCallback(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Builds its own query instead of calling buildQueryString. It adds the uid, gid and version
     * entries by hand and targets a fixed report address rather than an ApiUrls constant.
     */
    public static void reportVideoProgress(String vid, int currentProgress, int duration, String channel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        params.put("totalSecond", duration);
        params.put("endSecond", currentProgress);
        // channel is left out when it is null or empty.
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        params.put("origin", "android");

        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            params.put("uid", CurrentAccountHolder.getCurrentAccount().getYyuid());
        }
        params.put("gid", AppInfo.getDeviceId());
        params.put("version", AppInfo.getVersionCode());

        // Pairs are written as key=value& with no leading separator, since the base address
        // already ends in '?'. The map always holds at least vid, totalSecond, endSecond, origin,
        // gid and version, so the builder is never empty when its last '&' is removed. Example:
        // vid v1, duration 300 and progress 120 give pairs such as
        // vid=v1&totalSecond=300&endSecond=120, in HashMap order.
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            try {
                queryString.append(param.getKey()).append('=');
                queryString.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                queryString.append('&');
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        // drop the trailing '&'
        queryString.deleteCharAt(queryString.length() - 1);

        String URL = "http://p2p.v.example/video/report?" + queryString.toString();

        // No request object is handed to the listeners here, unlike the other calls.
        Request<?> apiRequest =
                new ApiRequest<>(
                        0,
                        URL,
                        new BaseResponseType().getType(),
                        null,
                        0L,
                        86400L,
                        false,
                        new EmptySuccessListener(),
                        new EmptyErrorListener()
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Sends 30 comments per page. Page 1 is cached under video_comment_ plus the vid, e.g.
     * video_comment_v1, and later pages have no key.
     */
    public static void loadVideoComments(String vid, int page, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        params.put("page", page);
        params.put("pageSize", 30);

        String cacheKey = page == 1 ? "video_comment_" + vid : null;
        String URL = ApiUrls.COMMENT_LIST_V2_URL + buildQueryString(params);
        // The request stores the vid and a null match_pid; loadLiveComments fills the opposite
        // field of the same request type, so subscribers can tell video comments from live ones.
        GetVideoCommentEvent.GetVideoCommentReq request =
                new GetVideoCommentEvent.GetVideoCommentReq(vid, null, page);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new GetVideoCommentRspType().getType(),
                        cacheKey,
                        0L,
                        86400L,
                        false,
                        new GetVideoCommentSuccessListener(request),
                        new GetVideoCommentErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Looks up a live video by time with no cache key. The request stores page 0, while
     * loadLiveVideoByPage stores time -1L, so each variant leaves its unused field at a fixed
     * value.
     */
    public static void loadLiveVideoByTime(String matchPid, long time) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("match_pid", matchPid);
        params.put("time", time);

        String URL = ApiUrls.MATCH_LIVE_URL + buildQueryString(params);
        GetLiveVideoEvent.GetLiveVideoReq request =
                new GetLiveVideoEvent.GetLiveVideoReq(matchPid, time, 0);

        // Uses the Alt type token and Alt callbacks, not the ones loadLiveVideoByPage uses.
        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new LiveVideoRspTypeAlt().getType(),
                        null,
                        0L,
                        86400L,
                        false,
                        new GetLiveVideoSuccessCallbackAlt(request),
                        new GetLiveVideoErrorCallbackAlt(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * isCancel is sent unchanged as is_cancel, and nothing is cached.
     */
    public static void likeVideo(String yyuid, String vid, int isCancel) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("yyuid", yyuid);
        params.put("vid", vid);
        params.put("is_cancel", isCancel);

        String URL = ApiUrls.VIDEO_SUPPORT_URL + buildQueryString(params);
        LikeVideoEvent.LikeVideoReq request = new LikeVideoEvent.LikeVideoReq(yyuid, vid, isCancel);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new LikeVideoRspType().getType(),
                        null,
                        0L,
                        0L,
                        false,
                        new LikeVideoSuccessCallback(request),
                        new LikeVideoErrorCallback(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * yyuid and t are added only when non-empty; page and a page size of 20 are always sent.
     */
    public static void loadUserInfo(String yyuid, String type, int page, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(yyuid)) {
            params.put("yyuid", yyuid);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("t", type);
        }
        params.put("page", page);
        params.put("pageSize", 20);

        // Only page 1 is cached. Example: yyuid 42 with type v gives user_info_42_video_type_v,
        // and with no type it gives user_info_42.
        String cacheKey = null;
        if (page == 1) {
            if (!TextUtils.isEmpty(type)) {
                cacheKey = "user_info_" + yyuid + "_video_type_" + type;
            } else {
                cacheKey = "user_info_" + yyuid;
            }
        }
        String URL = ApiUrls.USER_VIDEO_URL + buildQueryString(params);
        GetUserInfoEvent.GetUserInfoReq request =
                new GetUserInfoEvent.GetUserInfoReq(yyuid, type, page);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new GetUserInfoRspType().getType(),
                        cacheKey,
                        300L,
                        86400L,
                        useCache,
                        new GetUserInfoSuccessListener(request),
                        new GetUserInfoErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * All three ids are put in the map unconditionally, so a null one reaches the server as the
     * text null through String.valueOf in buildQueryString.
     */
    public static void loadCommentDetail(String vid, String parent_id, String flag_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        params.put("parent_id", parent_id);
        params.put("flag_id", flag_id);

        String URL = ApiUrls.COMMENT_DETAIL_URL + buildQueryString(params);
        GetCommentDetailEvent.GetCommentDetailReq request =
                new GetCommentDetailEvent.GetCommentDetailReq(vid, parent_id, flag_id);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new CommentDetailRspType().getType(),
                        null,
                        0L,
                        0L,
                        false,
                        new CommentDetailSuccessCallback(request),
                        new CommentDetailErrorCallback(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * channel is left out of the query when empty, but the page-1 cache key still includes
     * channelId as given.
     */
    public static void loadChannelVideos(String channelId, String sort_key, String sort,
                                         int page, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel", channelId);
        }
        params.put("sort_key", sort_key);
        params.put("sort", sort);
        params.put("page", page);
        params.put("pageSize", 20);

        // Example: channelId 5, sort_key hot and sort desc give
        // channel_video_5_sortkey_hotsortdesc, since no underscore is placed before sort's value.
        String cacheKey = page == 1 ?
                "channel_video_" + channelId + "_sortkey_" + sort_key + "sort" + sort : null;
        String URL = ApiUrls.VIDEO_LIST_URL + buildQueryString(params);
        GetChannelVideoListEvent.GetChannelVideoListReq request =
                new GetChannelVideoListEvent.GetChannelVideoListReq(channelId, sort_key, sort, page);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new GetChannelVideoListRspType().getType(),
                        cacheKey,
                        500L,
                        500L,
                        useCache,
                        new GetChannelVideoListSuccessCallback(request),
                        new GetChannelVideoListErrorCallback(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    public static void updateUserInfo(String yyuid, String name, String sign, String pic) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("yyuid", yyuid);
        // only one field is sent per request
        if (!TextUtils.isEmpty(name)) {
            params.put("nickname", name);
        } else if (!TextUtils.isEmpty(sign)) {
            params.put("signature", sign);
        } else if (!TextUtils.isEmpty(pic)) {
            params.put("avatar", pic);
        }

        String URL = ApiUrls.USER_PROFILE_URL + buildQueryString(params);
        UpdateUserInfoEvent.UpdateUserInfoReq request =
                new UpdateUserInfoEvent.UpdateUserInfoReq(yyuid, name, sign, pic);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new BaseResponseType().getType(),
                        null,
                        0L,
                        0L,
                        false,
                        new UpdateUserInfoSuccessListener(request),
                        new UpdateUserInfoErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * parent_id is sent only when non-empty. content_key and session_id go in the query but are
     * not kept in the request object.
     */
    public static void addVideoComment(String vid, String parent_id, String content,
                                       String content_key, String session_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        if (!TextUtils.isEmpty(parent_id)) {
            params.put("parent_id", parent_id);
        }
        params.put("content", content);
        params.put("content_key", content_key);
        params.put("session_id", session_id);

        String URL = ApiUrls.ADD_COMMENT_URL + buildQueryString(params);
        // Arguments are vid, match_pid, content and parent_id; match_pid is null here because this
        // is a video comment.
        AddCommentEvent.AddCommentReq request = new AddCommentEvent.AddCommentReq(
                vid, null, content, parent_id
        );

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new AddCommentRspType().getType(),
                        null,
                        0L,
                        0L,
                        false,
                        new AddCommentSuccessCallback(request),
                        new AddCommentErrorCallback(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Unlike the paged loads, the cache key is always set, e.g. video_detail_v1 for vid v1.
     */
    public static void loadVideoDetail(String vid, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", vid);

        String cacheKey = "video_detail_" + vid;
        String URL = ApiUrls.VIDEO_DETAIL_URL + buildQueryString(params);
        GetVideoDetailEvent.GetVideoDetailReq request =
                new GetVideoDetailEvent.GetVideoDetailReq(vid);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new VideoDetailRspType().getType(),
                        cacheKey,
                        0L,
                        86400L,
                        false,
                        new GetVideoDetailSuccessListener(request),
                        new GetVideoDetailErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * version_code repeats the value that buildQueryString also adds as version. autoCheck is
     * never sent; it is stored only in the request, where the result event can read it.
     */
    public static void checkUpdate(boolean autoCheck) {
        HashMap<String, Object> params = new HashMap<>();
        // Reads the channel name from application metadata through AppInfo.getMetaString.
        String channel = AppInfo.getMetaString("HIIDO_CHANNEL");
        int ver = AppInfo.getVersionCode();
        params.put("vchannel_name", channel);
        params.put("version_code", ver);
        params.put("app_id", ApiUrls.UPDATE_VERSION_CODE);

        String URL = ApiUrls.UPDATE_URL + buildQueryString(params);
        CheckUpdateEvent.CheckUpdateReq request =
                new CheckUpdateEvent.CheckUpdateReq(ver, channel, ApiUrls.UPDATE_VERSION_CODE, autoCheck);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new CheckUpdateRspType().getType(),
                        null,
                        0L,
                        86400L,
                        false,
                        new CheckUpdateSuccessListener(request),
                        new CheckUpdateErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Clears the shared queue's whole Volley cache, for all endpoints at once.
     */
    public static void clearResponseCache() {
        requestQueue.getCache().clear();
    }

    /**
     * All the listener classes shown here post through this method, and EventBus delivers each
     * event to subscribers of its type on the default bus.
     */
    static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Uploads the image as a multipart body. params stays empty and buildQueryString is not
     * called, so no uid, gid or version is added. The part named File is included only when
     * imagePath is non-empty.
     */
    public static void updateUserAvatar(String imagePath) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, File> uriFiles = new HashMap<>();
        if (!TextUtils.isEmpty(imagePath)) {
            uriFiles.put("File", new File(imagePath));
        }

        String URL = ApiUrls.USER_UPLOAD_URL;
        UpdateUserAvatarEvent.UpdateUserAvatarReq request =
                new UpdateUserAvatarEvent.UpdateUserAvatarReq(imagePath);

        // No retry policy is set here, so this request keeps whatever policy MultipartApiRequest
        // itself has.
        MultipartApiRequest<?> apiRequest =
                new MultipartApiRequest<>(URL,
                        new UpdateUserAvatarRspType().getType(),
                        params,
                        uriFiles,
                        new UpdateUserAvatarSuccessListener(request),
                        new UpdateUserAvatarErrorListener(request)
                );

        requestQueue.add(apiRequest);
    }

    /**
     * Only page 1 gets a cache key, and it depends only on matchPid.
     */
    public static void loadLiveVideoByPage(String matchPid, int page, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("match_pid", matchPid);
        params.put("page", page);
        params.put("pageSize", 20);

        String cacheKey = page == 1 ? "live_video_" + matchPid : null;
        String URL = ApiUrls.MATCH_VIDEO_URL + buildQueryString(params);
        // time is stored as -1L because this lookup is by page.
        GetLiveVideoEvent.GetLiveVideoReq request =
                new GetLiveVideoEvent.GetLiveVideoReq(matchPid, -1L, page);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new GetLiveVideoRspType().getType(),
                        cacheKey,
                        0L,
                        86400L,
                        useCache,
                        new GetLiveVideoSuccessCallback(request),
                        new GetLiveVideoErrorCallback(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * op is sent under the key is_cancel, and nothing is cached.
     */
    public static void subscribeLive(String yyuid, String match_pid, int op) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("yyuid", yyuid);
        params.put("match_pid", match_pid);
        params.put("is_cancel", op);

        String URL = ApiUrls.MATCH_SUBSCRIBE_URL + buildQueryString(params);
        SubscribeLiveEvent.SubscribeLiveReq request =
                new SubscribeLiveEvent.SubscribeLiveReq(yyuid, match_pid, op);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new SubscribeLiveRspType().getType(),
                        null,
                        0L,
                        0L,
                        false,
                        new SubscribeLiveSuccessListener(request),
                        new SubscribeLiveErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * op is passed through as a string under the same key name.
     */
    public static void followUser(String yyuid, String target, String op) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("yyuid", yyuid);
        params.put("target", target);
        params.put("op", op);

        String URL = ApiUrls.USER_FOLLOW_URL + buildQueryString(params);
        FollowUserEvent.FollowUserReq request =
                new FollowUserEvent.FollowUserReq(yyuid, target, op);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new BaseResponseType().getType(),
                        null,
                        0L,
                        0L,
                        false,
                        new FollowUserSuccessListener(request),
                        new FollowUserErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Posts to the second add-comment endpoint using match_pid instead of vid, and sends parent_id
     * only when non-empty.
     */
    public static void addLiveComment(String match_pid, String parent_id, String content,
                                      String content_key, String session_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("match_pid", match_pid);
        if (!TextUtils.isEmpty(parent_id)) {
            params.put("parent_id", parent_id);
        }
        params.put("content", content);
        params.put("content_key", content_key);
        params.put("session_id", session_id);

        String URL = ApiUrls.ADD_COMMENT_V2_URL + buildQueryString(params);
        // vid is null, so a subscriber to AddCommentEvent can recognise a live comment by the
        // match_pid being set.
        AddCommentEvent.AddCommentReq request = new AddCommentEvent.AddCommentReq(
                null, match_pid, content, parent_id
        );

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new AddCommentRspType().getType(),
                        null,
                        0L,
                        0L,
                        false,
                        new AddCommentSuccessListener(request),
                        new AddCommentErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Sends no parameters, so the common uid, gid and version entries are not added. It always
     * uses the fixed key live_list and always asks for the cache.
     */
    public static void loadLiveList() {
        String URL = ApiUrls.MATCH_LIST_URL;
        GetLiveListEvent.GetLiveListReq request = new GetLiveListEvent.GetLiveListReq();

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new GetLiveListRspType().getType(),
                        "live_list",
                        0L,
                        86400L,
                        true,
                        new GetLiveListSuccessCallback(request),
                        new GetLiveListErrorCallback(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Shares the comment type token and listeners with loadVideoComments, but no page gets a cache
     * key.
     */
    public static void loadLiveComments(String match_pid, int page, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("match_pid", match_pid);
        params.put("page", page);
        params.put("pageSize", 30);

        String URL = ApiUrls.COMMENT_LIST_V3_URL + buildQueryString(params);
        GetVideoCommentEvent.GetVideoCommentReq request =
                new GetVideoCommentEvent.GetVideoCommentReq(null, match_pid, page);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new GetVideoCommentRspType().getType(),
                        null,
                        0L,
                        86400L,
                        false,
                        new GetVideoCommentSuccessListener(request),
                        new GetVideoCommentErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * type is always 1. The caller's deviceId is sent as device_id, separate from the gid that
     * buildQueryString takes from AppInfo.
     */
    public static void reportUserToken(String yyuid, String token, String deviceId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("yyuid", yyuid);
        params.put("token_id", token);
        params.put("device_id", deviceId);
        params.put("type", 1);

        String URL = ApiUrls.DEVICE_URL + buildQueryString(params);
        UserTokenReportEvent.UserTokenReportReq request =
                new UserTokenReportEvent.UserTokenReportReq(yyuid, token, deviceId);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new BaseResponseType().getType(),
                        null,
                        0L,
                        86400L,
                        false,
                        new UserTokenReportSuccessListener(request),
                        new UserTokenReportErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * The user id is sent under the key u. Page 1 is cached as user_comment_ plus the id, e.g.
     * user_comment_42.
     */
    public static void loadUserComments(String yyuid, int page, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("u", yyuid);
        params.put("page", page);
        params.put("pageSize", 30);

        String cacheKey = page == 1 ? "user_comment_" + yyuid : null;
        String URL = ApiUrls.COMMENT_LIST_URL + buildQueryString(params);
        GetUserCommentEvent.GetCommentReq request =
                new GetUserCommentEvent.GetCommentReq(yyuid, page);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new GetUserCommentRspType().getType(),
                        cacheKey,
                        0L,
                        86400L,
                        useCache,
                        new GetUserCommentSuccessListener(request),
                        new GetUserCommentErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }

    /**
     * Page 1 is cached as user_message_ plus the id, e.g. user_message_42; other pages go
     * uncached.
     */
    public static void loadUserMessages(String yyuid, int page, boolean useCache) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("yyuid", yyuid);
        params.put("page", page);
        params.put("pageSize", 30);

        String cacheKey = page == 1 ? "user_message_" + yyuid : null;
        String URL = ApiUrls.USER_NOTICE_URL + buildQueryString(params);
        GetUserMessageEvent.GetMessageReq request =
                new GetUserMessageEvent.GetMessageReq(yyuid, page);

        Request<?> apiRequest =
                new ApiRequest<>(0,
                        URL,
                        new GetUserMessageRspType().getType(),
                        cacheKey,
                        0L,
                        86400L,
                        useCache,
                        new GetUserMessageSuccessListener(request),
                        new GetUserMessageErrorListener(request)
                ).setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        1.0F));

        requestQueue.add(apiRequest);
    }
}
