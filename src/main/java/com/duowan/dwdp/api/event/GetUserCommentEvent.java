/*
 * Fetches a page of a user's comments by yyuid and records the response or the exception. The
 * response's data field is the UserCommentModel list itself, with no total beside it. isSuccess
 * needs both a response and its own success check.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.UserCommentModel;

import java.util.ArrayList;

public class GetUserCommentEvent {
    public final GetCommentReq req;
    public final GetCommentRsp rsp;
    public final Exception e;

    public GetUserCommentEvent(GetCommentReq req, GetCommentRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetUserCommentEvent(GetCommentReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public class CommentData {

        public int total;
        public ArrayList<UserCommentModel> comments;
    }

    public static class GetCommentReq {
        /**
         * Each page holds thirty items. Since the response has no total, only the size of the
         * returned list shows how full a page is.
         */
        public static final int PAGE_SIZE = 30;

        public final String yyuid;
        public final int page;

        public GetCommentReq(String yyuid, int page) {
            this.yyuid = yyuid;
            this.page = page;
        }
    }

    public class GetCommentRsp extends BaseResponse {

        public ArrayList<UserCommentModel> data;
    }
}
