package com.duowan.dwdp.api.event;

public class CheckUpdateEvent {
    public final CheckUpdateEvent$CheckUpdateReq req;
    public final CheckUpdateEvent$CheckUpdateRsp rsp;
    public final Exception e;

    public CheckUpdateEvent(CheckUpdateEvent$CheckUpdateReq req, CheckUpdateEvent$CheckUpdateRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public CheckUpdateEvent(CheckUpdateEvent$CheckUpdateReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Only code 201 counts as an available update. Any other code, or an exception, means none.
     */
    public boolean hasUpdate() {
        return rsp != null && rsp.code == 201;
    }
}
