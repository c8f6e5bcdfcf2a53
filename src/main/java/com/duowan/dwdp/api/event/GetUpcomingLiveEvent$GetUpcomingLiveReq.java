package com.duowan.dwdp.api.event;

public class GetUpcomingLiveEvent$GetUpcomingLiveReq {
    /**
     * Thirty per page, unlike the twenty used by the video requests.
     */
    public static final int PAGE_SIZE = 30;

    public final int page;

    public GetUpcomingLiveEvent$GetUpcomingLiveReq(int page) {
        this.page = page;
    }
}
