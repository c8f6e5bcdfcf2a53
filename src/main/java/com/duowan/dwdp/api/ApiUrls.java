/*
 * Builds the server endpoint strings once, when the class is initialized. A scheme and host form
 * BASE_URL, and each endpoint appends a "?r=" route to it. The update endpoint picks its own host
 * using the same flag.
 */
package com.duowan.dwdp.api;

public class ApiUrls {
    /**
     * Read only while the static fields below are initialized, in textual order; assigning it
     * afterwards leaves HOST, BASE_URL and UPDATE_URL unchanged.
     */
    public static boolean useTestServer = false;

	public static final String HOST = useTestServer ? "dev.videoapp.example" : "api.videoapp.example";
	/**
	 * Ends with a slash, so every endpoint below reads as scheme, host, slash, then the "?r="
	 * query.
	 */
	public static final String BASE_URL = "http://" + HOST + "/";
	public static final String VIDEO_LIST_URL = BASE_URL + "?r=video/list";
	public static final String VIDEO_DETAIL_URL = BASE_URL + "?r=video/detail";
	public static final String VIDEO_SUPPORT_URL = BASE_URL + "?r=video/support";
	public static final String VIDEO_HISTORY_URL = BASE_URL + "?r=video/history";
	public static final String USER_VIDEO_URL = BASE_URL + "?r=user/video";
	public static final String USER_PROFILE_URL = BASE_URL + "?r=user/profile";
	public static final String USER_UPLOAD_URL = BASE_URL + "?r=user/upload";
	public static final String USER_FOLLOW_URL = BASE_URL + "?r=user/follow";
	public static final String USER_NOTICE_URL = BASE_URL + "?r=user/notice";
	public static final String COMMENT_LIST_URL = BASE_URL + "?r=comment/list";
	public static final String MATCH_LIST_URL = BASE_URL + "?r=match/list";
	public static final String MATCH_VIDEO_URL = BASE_URL + "?r=match/video";
	public static final String MATCH_LIVE_URL = BASE_URL + "?r=match/live";
	public static final String MATCH_HISTORY_URL = BASE_URL + "?r=match/history";
	public static final String MATCH_ANNOUNCE_URL = BASE_URL + "?r=match/announce";
	public static final String MATCH_SUBSCRIBE_URL = BASE_URL + "?r=match/subscribe";

	public static final String COMMENT_LIST_V2_URL = BASE_URL + "?r=comment/getCommentList";
	public static final String COMMENT_DETAIL_URL = BASE_URL + "?r=comment/getCommentDetail";
	public static final String ADD_COMMENT_URL = BASE_URL + "?r=comment/addComment";

	/**
	 * These resolve to exactly the same strings as COMMENT_LIST_V2_URL and ADD_COMMENT_URL.
	 */
	public static final String COMMENT_LIST_V3_URL = BASE_URL + "?r=comment/getCommentList";
	public static final String ADD_COMMENT_V2_URL = BASE_URL + "?r=comment/addComment";
	
	// device
	public static final String DEVICE_URL = BASE_URL + "?r=user/device";

	public static final int UPDATE_VERSION_CODE = 55;
	/**
	 * Unlike the other endpoints, this one is not built from BASE_URL; it has its own host and an
	 * index.php path.
	 */
	public static final String UPDATE_URL = "http://" + (useTestServer ? "apps.dev.videoapp.example" : "apps.videoapp.example")
			+ "/index.php?r=vchannel/Update";
	
}
