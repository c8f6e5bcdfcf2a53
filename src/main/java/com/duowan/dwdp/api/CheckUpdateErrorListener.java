package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import de.greenrobot.event.EventBus;
import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.api.event.CheckUpdateEvent.CheckUpdateReq;

final class CheckUpdateErrorListener implements Response.ErrorListener {

    final CheckUpdateReq req;

    CheckUpdateErrorListener(CheckUpdateReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Goes through the EventBus directly rather than ApiRequests.postEvent, pairing the
        // request with the error.
        EventBus.getDefault().post(new CheckUpdateEvent(req, error));
    }
}
