package com.duowan.dwdp.api.event;

public class GetUserCommentEvent$GetCommentReq {
    public static final int PAGE_SIZE = 30;

    public final String yyuid;
    public final int page;

    /**
     * page is stored as given, and no range check happens here.
     */
    public GetUserCommentEvent$GetCommentReq(String yyuid, int page) {
        this.yyuid = yyuid;
        this.page = page;
    }
}
