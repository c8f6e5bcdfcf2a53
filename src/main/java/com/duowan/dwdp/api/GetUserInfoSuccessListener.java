/*
 * Turns a parsed GetUserInfoRsp into a GetUserInfoEvent that also holds the original
 * GetUserInfoReq, posted through ApiRequests.postEvent so subscribers receive the user data
 * alongside the request that asked for it.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.event.GetUserInfoEvent.GetUserInfoReq;
import com.duowan.dwdp.api.event.GetUserInfoEvent.GetUserInfoRsp;

final class GetUserInfoSuccessListener implements Response.Listener<GetUserInfoRsp> {

    final GetUserInfoReq req;

    GetUserInfoSuccessListener(GetUserInfoReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(GetUserInfoRsp response) {
        ApiRequests.postEvent(new GetUserInfoEvent(req, response));
    }
}
