package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent.LikeVideoReq;

/**
 * Posts a LikeVideoEvent pairing the request with the BaseResponse that came back.
 */
final class LikeVideoSuccessCallback implements com.a.a.w<BaseResponse> {

    final LikeVideoReq req;

    LikeVideoSuccessCallback(LikeVideoReq req) {
        this.req = req;
    }

    @Override
    public void a(BaseResponse response) {
        ApiRequests.postEvent(new LikeVideoEvent(req, response));
    }
}
