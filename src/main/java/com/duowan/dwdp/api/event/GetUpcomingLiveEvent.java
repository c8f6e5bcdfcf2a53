package com.duowan.dwdp.api.event;

/**
 * Only one constructor path runs. With rsp, e is null; with an exception, rsp is null.
 */
public class GetUpcomingLiveEvent {
    public final GetUpcomingLiveEvent$GetUpcomingLiveReq req;
    public final GetUpcomingLiveEvent$GetUpcomingLiveRsp rsp;
    public final Exception e;

    public GetUpcomingLiveEvent(GetUpcomingLiveEvent$GetUpcomingLiveReq req, GetUpcomingLiveEvent$GetUpcomingLiveRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetUpcomingLiveEvent(GetUpcomingLiveEvent$GetUpcomingLiveReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
