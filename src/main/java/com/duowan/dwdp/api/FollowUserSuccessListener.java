package com.duowan.dwdp.api;

import com.a.a.w;
import com.duowan.dwdp.api.event.FollowUserEvent;
import com.duowan.dwdp.api.event.FollowUserEvent.FollowUserReq;

/**
 * Posts a FollowUserEvent that carries both the request and the response.
 */
final class FollowUserSuccessListener implements w<BaseResponse> {

    final FollowUserReq req;

    FollowUserSuccessListener(FollowUserReq req) {
        this.req = req;
    }

    @Override
    public void a(BaseResponse response) {
        ApiRequests.postEvent(new FollowUserEvent(req, response));
    }
}
