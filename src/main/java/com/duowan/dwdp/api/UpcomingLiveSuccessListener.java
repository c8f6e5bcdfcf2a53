/*
 * Pairs a parsed upcoming-live page with the request that asked for it, and posts the resulting
 * GetUpcomingLiveEvent on the default EventBus.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetUpcomingLiveEvent;

final class UpcomingLiveSuccessListener implements Response.Listener<GetUpcomingLiveEvent.GetUpcomingLiveRsp> {

    final GetUpcomingLiveEvent.GetUpcomingLiveReq request;

    UpcomingLiveSuccessListener(GetUpcomingLiveEvent.GetUpcomingLiveReq request_) {
        request = request_;
    }

    @Override
    public void onResponse(GetUpcomingLiveEvent.GetUpcomingLiveRsp response) {
        ApiRequests.postEvent(new GetUpcomingLiveEvent(request, response));
    }
}
