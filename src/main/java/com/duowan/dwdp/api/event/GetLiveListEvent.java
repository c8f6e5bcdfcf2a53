package com.duowan.dwdp.api.event;

/**
 * Outcome of one live-list request. rsp is null whenever e is set, and e is null whenever rsp is
 * set.
 */
public class GetLiveListEvent {
    public final GetLiveListEvent$GetLiveListReq req;
    public final GetLiveListEvent$GetLiveListRsp rsp;
    public final Exception e;

    public GetLiveListEvent(GetLiveListEvent$GetLiveListReq req, GetLiveListEvent$GetLiveListRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetLiveListEvent(GetLiveListEvent$GetLiveListReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
