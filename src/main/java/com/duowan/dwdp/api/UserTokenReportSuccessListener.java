package com.duowan.dwdp.api;

import com.a.a.w;
import com.duowan.dwdp.api.event.UserTokenReportEvent;
import com.duowan.dwdp.api.event.UserTokenReportEvent.UserTokenReportReq;
import b.a.a.c_2;

final class UserTokenReportSuccessListener implements w<BaseResponse> {

    final UserTokenReportReq req;

    UserTokenReportSuccessListener(UserTokenReportReq req) {
        this.req = req;
    }

    @Override
    public void a(BaseResponse response) {
        // Posts through c_2.a().c(...) rather than ApiRequests.postEvent, pairing the request with
        // the response.
        c_2.a().c(new UserTokenReportEvent(req, response));
    }
}
