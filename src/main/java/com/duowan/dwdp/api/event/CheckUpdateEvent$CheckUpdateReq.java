package com.duowan.dwdp.api.event;

public class CheckUpdateEvent$CheckUpdateReq {

    public final int version_code;
    public final String vchannel_name;
    public final int appId;
    public final boolean autoCheck;

    /**
     * version_code and appId are both ints, so swapping them compiles unnoticed.
     */
    public CheckUpdateEvent$CheckUpdateReq(int version_code, String vchannel_name, int appId, boolean autoCheck) {
        this.version_code = version_code;
        this.vchannel_name = vchannel_name;
        this.appId = appId;
        this.autoCheck = autoCheck;
    }
}
