/*
 * Posts a LikeVideoEvent built from the request and a plain BaseResponse via
 * ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent.LikeVideoReq;

final class LikeVideoSuccessCallback implements Response.Listener<BaseResponse> {

    final LikeVideoReq req;

    LikeVideoSuccessCallback(LikeVideoReq req) {
        this.req = req;
    }

    /**
     * Takes the generic BaseResponse, matching the type that LikeVideoRspType captures.
     */
    @Override
    public void onResponse(BaseResponse response) {
        ApiRequests.postEvent(new LikeVideoEvent(req, response));
    }
}
