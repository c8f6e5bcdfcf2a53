package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.UserTokenReportEvent;
import com.duowan.dwdp.api.event.UserTokenReportEvent.UserTokenReportReq;
import b.a.a.c_2;

final class UserTokenReportErrorListener implements v {

    final UserTokenReportReq req;

    UserTokenReportErrorListener(UserTokenReportReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        // Goes through c_2.a().c(...) rather than ApiRequests.postEvent, pairing the request with
        // the error.
        c_2.a().c(new UserTokenReportEvent(req, error));
    }
}
