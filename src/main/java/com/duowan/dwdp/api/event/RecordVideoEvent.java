/*
 * Pairs a request that names a user id and a video id with either a plain BaseResponse or the
 * exception raised in its place. The constructors set one of rsp and e and leave the other null,
 * and isSuccess needs a non-null response that reports success.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class RecordVideoEvent {

    public final RecordVideoReq req;
    public final BaseResponse rsp;
    public final Exception e;

    public RecordVideoEvent(RecordVideoReq req, BaseResponse rsp) {
        this.req = req;
        this.rsp = rsp;
        e = null;
    }

    public RecordVideoEvent(RecordVideoReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class RecordVideoReq {
        public final String yyuid;
        public final String vid;

        public RecordVideoReq(String yyuid, String vid) {
            this.yyuid = yyuid;
            this.vid = vid;
        }
    }
}
