package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import de.greenrobot.event.EventBus;
import com.duowan.dwdp.api.event.UserTokenReportEvent;
import com.duowan.dwdp.api.event.UserTokenReportEvent.UserTokenReportReq;

final class UserTokenReportErrorListener implements Response.ErrorListener {

    final UserTokenReportReq req;

    UserTokenReportErrorListener(UserTokenReportReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Goes through the EventBus directly rather than ApiRequests.postEvent, pairing the
        // request with the error.
        EventBus.getDefault().post(new UserTokenReportEvent(req, error));
    }
}
