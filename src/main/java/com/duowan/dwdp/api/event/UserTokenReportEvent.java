/*
 * Carries the result of reporting a token for a user and a device: the request with user id, token
 * and device id, plus either a plain BaseResponse or the exception raised instead.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class UserTokenReportEvent {

    public final UserTokenReportReq req;
    public final BaseResponse rsp;
    public final Exception e;

    public UserTokenReportEvent(UserTokenReportReq req, BaseResponse rsp) {
        this.req = req;
        this.rsp = rsp;
        e = null;
    }

    public UserTokenReportEvent(UserTokenReportReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Checks rsp for null first, so an event built from an exception reports failure without
     * touching the response.
     */
    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class UserTokenReportReq {
        public final String yyuid;
        public final String token;
        public final String deviceid;

        public UserTokenReportReq(String yyuid, String token, String deviceid) {
            this.yyuid = yyuid;
            this.token = token;
            this.deviceid = deviceid;
        }
    }
}
