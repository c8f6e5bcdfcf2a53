package com.duowan.dwdp.api.event;

public class GetLiveVideoEvent$GetLiveVideoReq {
    /**
     * Fixed for every request of this kind and not stored per instance.
     */
    public static final int PAGE_SIZE = 20;

    public final String matchId;
    public final long time;
    public final int page;

    public GetLiveVideoEvent$GetLiveVideoReq(String matchId, long time, int page) {
        this.matchId = matchId;
        this.time = time;
        this.page = page;
    }
}
