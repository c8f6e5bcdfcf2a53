package com.duowan.dwdp.api.event;

public class GetUserInfoEvent$GetUserInfoReq {

    public static final String VIDEO_UPLOAD = "upload";
    public static final String VIDEO_LIKE = "like";
    public static final String VIDEO_HISTORY = "history";

    public static final int PAGE_SIZE = 20;

    public final String yyuid;
    public final String type;
    public final int page;

    /**
     * type is a plain String, and nothing here limits it to the VIDEO_ constants.
     */
    public GetUserInfoEvent$GetUserInfoReq(String yyuid, String type, int page) {
        this.yyuid = yyuid;
        this.type = type;
        this.page = page;
    }
}
