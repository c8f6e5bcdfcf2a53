package com.duowan.dwdp.api.event;

public class GetChannelVideoListEvent$GetChannelVideoListReq {

    public static final String SORT_BY_HOT = "hot";
    public static final String SORT_BY_TIME = "time";
    public static final String SORT_BY_COMMENT = "comment";
    public static final String SORT_DESC = "desc";
    public static final String SORT_ASC = "asc";
    /**
     * Shared by every request of this kind rather than stored per instance.
     */
    public static final int PAGE_SIZE = 20;

    public final String channel;
    public final String sort;
    public final String sortKey;
    public final int page;

    /**
     * sortKey precedes sort here, unlike the field order. Both are Strings, so a swap still
     * compiles.
     */
    public GetChannelVideoListEvent$GetChannelVideoListReq(String channel, String sortKey, String sort, int page) {
        this.channel = channel;
        this.sort = sort;
        this.sortKey = sortKey;
        this.page = page;
    }
}
