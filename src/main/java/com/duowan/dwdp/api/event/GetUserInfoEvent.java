package com.duowan.dwdp.api.event;

public class GetUserInfoEvent {
    public final GetUserInfoEvent$GetUserInfoReq req;
    public final GetUserInfoEvent$GetUserInfoRsp rsp;
    public final Exception e;

    public GetUserInfoEvent(GetUserInfoEvent$GetUserInfoReq req, GetUserInfoEvent$GetUserInfoRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetUserInfoEvent(GetUserInfoEvent$GetUserInfoReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * False on an exception, a null rsp, or a response that itself reports failure.
     */
    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
