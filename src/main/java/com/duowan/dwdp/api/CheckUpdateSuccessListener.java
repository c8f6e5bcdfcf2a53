package com.duowan.dwdp.api;

import com.android.volley.Response;
import de.greenrobot.event.EventBus;
import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.api.event.CheckUpdateEvent.CheckUpdateReq;
import com.duowan.dwdp.api.event.CheckUpdateEvent.CheckUpdateRsp;

final class CheckUpdateSuccessListener implements Response.Listener<CheckUpdateRsp> {

    final CheckUpdateReq req;

    CheckUpdateSuccessListener(CheckUpdateReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(CheckUpdateRsp response) {
        // Posts on the EventBus directly rather than through ApiRequests.postEvent, pairing the
        // request with the response.
        EventBus.getDefault().post(new CheckUpdateEvent(req, response));
    }
}
