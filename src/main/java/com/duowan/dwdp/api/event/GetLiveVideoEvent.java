package com.duowan.dwdp.api.event;

public class GetLiveVideoEvent {
    public final GetLiveVideoEvent$GetLiveVideoReq req;
    public final GetLiveVideoEvent$GetLiveVideoRsp rsp;
    public final Exception e;

    public GetLiveVideoEvent(GetLiveVideoEvent$GetLiveVideoReq req, GetLiveVideoEvent$GetLiveVideoRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetLiveVideoEvent(GetLiveVideoEvent$GetLiveVideoReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * False on an exception, a null rsp, or a response whose own isSuccess() is false.
     */
    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
