package com.duowan.dwdp.api.event;

public class FollowUserEvent$FollowUserReq {

    public static final String FOLLOW = "add";
    public static final String UN_FOLLOW = "cancel";

    public final String yyuid;
    public final String target;
    /**
     * Nothing here limits op to FOLLOW or UN_FOLLOW. Any String is stored as given.
     */
    public final String op;

    public FollowUserEvent$FollowUserReq(String yyuid, String target, String op) {
        this.yyuid = yyuid;
        this.target = target;
        this.op = op;
    }
}
