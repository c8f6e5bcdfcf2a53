package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent.LikeVideoReq;

/**
 * Posts a LikeVideoEvent pairing the request with the error in place of a response.
 */
final class LikeVideoErrorCallback implements com.a.a.v {

    LikeVideoErrorCallback(LikeVideoReq req) {
        this.req = req;
    }

    final LikeVideoReq req;

    @Override
    public void a(com.a.a.ab error) {
        ApiRequests.postEvent(new LikeVideoEvent(req, error));
    }
}
