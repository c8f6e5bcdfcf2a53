/*
 * Reports a failed record-video request by posting a RecordVideoEvent of the request and its
 * VolleyError via ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.RecordVideoEvent;
import com.duowan.dwdp.api.event.RecordVideoEvent.RecordVideoReq;

final class RecordVideoErrorCallback implements Response.ErrorListener {

    RecordVideoErrorCallback(RecordVideoReq req) {
        this.req = req;
    }

    /**
     * Final; fixed at construction and passed into every event this callback posts.
     */
    final RecordVideoReq req;

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new RecordVideoEvent(req, error));
    }
}
