package com.duowan.dwdp.api.event;

public class GetUserMessageEvent$GetMessageReq {
    public static final int PAGE_SIZE = 30;

    public final String yyuid;
    public final int page;

    /**
     * page is stored as given, and nothing here checks its range.
     */
    public GetUserMessageEvent$GetMessageReq(String yyuid, int page) {
        this.yyuid = yyuid;
        this.page = page;
    }
}
