package com.duowan.dwdp.api;

import com.android.volley.Response;
import de.greenrobot.event.EventBus;
import com.duowan.dwdp.api.event.UserTokenReportEvent;
import com.duowan.dwdp.api.event.UserTokenReportEvent.UserTokenReportReq;

final class UserTokenReportSuccessListener implements Response.Listener<BaseResponse> {

    final UserTokenReportReq req;

    UserTokenReportSuccessListener(UserTokenReportReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Posts on the EventBus directly rather than ApiRequests.postEvent, pairing the request
        // with the response.
        EventBus.getDefault().post(new UserTokenReportEvent(req, response));
    }
}
