package com.duowan.dwdp.api;

import com.a.a.w;
import com.duowan.dwdp.api.event.SubscribeLiveEvent;
import com.duowan.dwdp.api.event.SubscribeLiveEvent.SubscribeLiveReq;

/**
 * Hands a successful response, paired with its request, to ApiRequests.postEvent as a
 * SubscribeLiveEvent.
 */
final class SubscribeLiveSuccessListener implements w<BaseResponse> {

    final SubscribeLiveReq req;

    SubscribeLiveSuccessListener(SubscribeLiveReq req) {
        this.req = req;
    }

    @Override
    public void a(BaseResponse response) {
        ApiRequests.postEvent(new SubscribeLiveEvent(req, response));
    }
}
