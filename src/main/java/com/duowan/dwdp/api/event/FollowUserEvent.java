package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class FollowUserEvent {
    public final FollowUserEvent$FollowUserReq req;
    /**
     * A plain BaseResponse, so the reply carries only its status. No payload comes back for a
     * follow.
     */
    public final BaseResponse rsp;
    public final Exception e;

    public FollowUserEvent(FollowUserEvent$FollowUserReq req, BaseResponse rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public FollowUserEvent(FollowUserEvent$FollowUserReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }
}
