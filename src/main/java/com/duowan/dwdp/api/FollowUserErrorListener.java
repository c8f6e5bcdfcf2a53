package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.FollowUserEvent;
import com.duowan.dwdp.api.event.FollowUserEvent.FollowUserReq;

/**
 * Posts a FollowUserEvent carrying the request and the error.
 */
final class FollowUserErrorListener implements v {

    final FollowUserReq req;

    FollowUserErrorListener(FollowUserReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        ApiRequests.postEvent(new FollowUserEvent(req, error));
    }
}
