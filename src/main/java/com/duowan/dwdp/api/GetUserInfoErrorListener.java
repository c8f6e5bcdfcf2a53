package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.event.GetUserInfoEvent.GetUserInfoReq;

/**
 * Pairs the failure with its request in a GetUserInfoEvent for ApiRequests.postEvent.
 */
final class GetUserInfoErrorListener implements v {

    final GetUserInfoReq req;

    GetUserInfoErrorListener(GetUserInfoReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        ApiRequests.postEvent(new GetUserInfoEvent(req, error));
    }
}
