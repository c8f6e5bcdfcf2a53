package com.duowan.dwdp.api;

import com.a.a.w;
import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.api.event.CheckUpdateEvent.CheckUpdateReq;
import com.duowan.dwdp.api.event.CheckUpdateEvent.CheckUpdateRsp;
import b.a.a.c_2;

final class CheckUpdateSuccessListener implements w<CheckUpdateRsp> {

    final CheckUpdateReq req;

    CheckUpdateSuccessListener(CheckUpdateReq req) {
        this.req = req;
    }

    @Override
    public void a(CheckUpdateRsp response) {
        // Posts through c_2.a().c(...) directly rather than ApiRequests.postEvent, pairing the
        // request with the response.
        c_2.a().c(new CheckUpdateEvent(req, response));
    }
}
