/*
 * Posts a RecordVideoEvent pairing the request with the plain BaseResponse via
 * ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.RecordVideoEvent;
import com.duowan.dwdp.api.event.RecordVideoEvent.RecordVideoReq;

final class RecordVideoSuccessCallback implements Response.Listener<BaseResponse> {

    final RecordVideoReq req;

    RecordVideoSuccessCallback(RecordVideoReq req) {
        this.req = req;
    }

    /**
     * Builds the same event type as RecordVideoErrorCallback, here from the response, which is the
     * BaseResponse type that RecordVideoRspType captures.
     */
    @Override
    public void onResponse(BaseResponse response) {
        ApiRequests.postEvent(new RecordVideoEvent(req, response));
    }
}
