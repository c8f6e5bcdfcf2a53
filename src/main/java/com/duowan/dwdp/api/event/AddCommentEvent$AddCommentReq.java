package com.duowan.dwdp.api.event;

public class AddCommentEvent$AddCommentReq {

    public final String vid;
    public final String content;
    public final String parentId;
    public final String matchId;

    /**
     * The arguments run vid, matchId, content, parentId. All are Strings, so a swapped order still
     * compiles.
     */
    public AddCommentEvent$AddCommentReq(String vid, String matchId, String content, String parentId) {
        this.vid = vid;
        this.matchId = matchId;
        this.content = content;
        this.parentId = parentId;
    }
}
