package com.duowan.dwdp.api.event;

public class GetCommentDetailEvent$GetCommentDetailReq {
    public final String vid;
    public final String parentId;
    public final String flagId;

    /**
     * All three are Strings, and the argument order is vid, parentId, flagId.
     */
    public GetCommentDetailEvent$GetCommentDetailReq(String vid, String parentId, String flagId) {
        this.vid = vid;
        this.parentId = parentId;
        this.flagId = flagId;
    }
}
