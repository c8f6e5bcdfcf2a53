/*
 * Turns a live-subscription reply into a SubscribeLiveEvent holding the original SubscribeLiveReq
 * and the parsed BaseResponse, posted through ApiRequests.postEvent for subscribers.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.SubscribeLiveEvent;
import com.duowan.dwdp.api.event.SubscribeLiveEvent.SubscribeLiveReq;

final class SubscribeLiveSuccessListener implements Response.Listener<BaseResponse> {

    final SubscribeLiveReq req;

    SubscribeLiveSuccessListener(SubscribeLiveReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(BaseResponse response) {
        ApiRequests.postEvent(new SubscribeLiveEvent(req, response));
    }
}
