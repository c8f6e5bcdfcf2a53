/*
 * Carries a request for one comment thread, keyed by video id, parent comment id and a flag id,
 * together with the response or the exception. A successful response gives the parent comment and
 * its replies as separate fields rather than inside a nested data object.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.CommentModel;

import java.util.ArrayList;

public class GetCommentDetailEvent {
    public final GetCommentDetailReq req;
    public final GetCommentDetailRsp rsp;
    public final Exception e;

    public GetCommentDetailEvent(GetCommentDetailReq req, GetCommentDetailRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetCommentDetailEvent(GetCommentDetailReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class GetCommentDetailReq {
        public final String vid;
        public final String parentId;
        public final String flagId;

        public GetCommentDetailReq(String vid, String parentId, String flagId) {
            this.vid = vid;
            this.parentId = parentId;
            this.flagId = flagId;
        }
    }

    /**
     * This is an inner (non-static) class, so each instance is tied to an enclosing
     * GetCommentDetailEvent.
     */
    public class GetCommentDetailRsp extends BaseResponse {

        public CommentModel parent;
        public ArrayList<CommentModel> reply;
    }
}
