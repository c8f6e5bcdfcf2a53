package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent.UpdateUserInfoReq;

/**
 * Pairs the failure with its request in an UpdateUserInfoEvent for ApiRequests.postEvent.
 */
final class UpdateUserInfoErrorListener implements v {

    final UpdateUserInfoReq req;

    UpdateUserInfoErrorListener(UpdateUserInfoReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        ApiRequests.postEvent(new UpdateUserInfoEvent(req, error));
    }
}
