/*
 * Carries the result of a like or unlike request by one user for one video: the request, plus
 * either a plain BaseResponse or the exception that took its place.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class LikeVideoEvent {

    public final LikeVideoReq req;
    public final BaseResponse rsp;
    public final Exception e;

    public LikeVideoEvent(LikeVideoReq req, BaseResponse rsp) {
        this.req = req;
        this.rsp = rsp;
        e = null;
    }

    public LikeVideoEvent(LikeVideoReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Returns true only when there is a response and that response reports success itself.
     */
    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class LikeVideoReq {

        public static final int LIKE = 0;
        public static final int UN_LIKE = 1;
        public final String yyuid;
        public final String vid;
        public final int isCancel;// 0 点赞 1 取消点赞

        /**
         * isCancel is stored as given, with no range check; LIKE and UN_LIKE hold the two values
         * it is meant to take.
         */
        public LikeVideoReq(String yyuid, String vid, int isCancel) {
            this.yyuid = yyuid;
            this.vid = vid;
            this.isCancel = isCancel;
        }
    }
}
