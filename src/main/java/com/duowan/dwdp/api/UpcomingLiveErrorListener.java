/*
 * Reports a failed upcoming-live page load by posting a GetUpcomingLiveEvent that holds the
 * request, including its page, and the VolleyError.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetUpcomingLiveEvent;

final class UpcomingLiveErrorListener implements Response.ErrorListener {

    final GetUpcomingLiveEvent.GetUpcomingLiveReq request;

    UpcomingLiveErrorListener(GetUpcomingLiveEvent.GetUpcomingLiveReq request_) {
        request = request_;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new GetUpcomingLiveEvent(request, error));
    }
}
