package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.SubscribeLiveEvent;
import com.duowan.dwdp.api.event.SubscribeLiveEvent.SubscribeLiveReq;

/**
 * On failure, pairs the error with its request in a SubscribeLiveEvent for ApiRequests.postEvent.
 */
final class SubscribeLiveErrorListener implements v {

    final SubscribeLiveReq req;

    SubscribeLiveErrorListener(SubscribeLiveReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        ApiRequests.postEvent(new SubscribeLiveEvent(req, error));
    }
}
