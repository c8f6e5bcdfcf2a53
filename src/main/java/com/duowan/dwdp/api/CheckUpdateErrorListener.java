package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.api.event.CheckUpdateEvent.CheckUpdateReq;
import b.a.a.c_2;

final class CheckUpdateErrorListener implements v {

    final CheckUpdateReq req;

    CheckUpdateErrorListener(CheckUpdateReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        // Goes through c_2.a().c(...) rather than ApiRequests.postEvent, pairing the request with
        // the error.
        c_2.a().c(new CheckUpdateEvent(req, error));
    }
}
