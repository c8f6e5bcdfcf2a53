/*
 * Carries the result of an update check: the request with version code, channel name, app id and
 * an auto-check flag, plus either the response or the exception that ended the call. The
 * response's data holds the advertised version, its text and its link.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;

public class CheckUpdateEvent {
    public final CheckUpdateReq req;
    public final CheckUpdateRsp rsp;
    public final Exception e;

    public CheckUpdateEvent(CheckUpdateReq req, CheckUpdateRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public CheckUpdateEvent(CheckUpdateReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    /**
     * Treats only a response code of exactly 201 as an update. Code 201 gives true and 200 gives
     * false. An event built from an exception also gives false because rsp is null.
     */
    public boolean hasUpdate() {
        return rsp != null && rsp.code == 201;
    }

    public static class CheckUpdateReq {

        public final int version_code;
        public final String vchannel_name;
        public final int appId;
        public final boolean autoCheck;

        public CheckUpdateReq(int version_code, String vchannel_name, int appId, boolean autoCheck) {
            this.version_code = version_code;
            this.vchannel_name = vchannel_name;
            this.appId = appId;
            this.autoCheck = autoCheck;
        }
    }

    public static class CheckUpdateRsp extends BaseResponse {
        public UpgradeInfo data;
    }

    public static class UpgradeInfo {
        public int appId;
        public String version_name;
        public int version_code;
        public String text;
        public String vchannel_name;
        public String version_link;
    }
}
