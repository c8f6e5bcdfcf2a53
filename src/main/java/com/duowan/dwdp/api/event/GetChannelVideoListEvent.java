package com.duowan.dwdp.api.event;

/**
 * Exactly one of rsp and e comes from the constructors. isSuccess also needs rsp to report success
 * itself.
 */
public class GetChannelVideoListEvent {
    public final GetChannelVideoListEvent$GetChannelVideoListReq req;
    public final GetChannelVideoListEvent$GetChannelVideoListRsp rsp;
    public final Exception e;

    public GetChannelVideoListEvent(GetChannelVideoListEvent$GetChannelVideoListReq req, GetChannelVideoListEvent$GetChannelVideoListRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetChannelVideoListEvent(GetChannelVideoListEvent$GetChannelVideoListReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
