package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.RecordVideoEvent;
import com.duowan.dwdp.api.event.RecordVideoEvent.RecordVideoReq;

/**
 * Errors are also posted as a RecordVideoEvent, carrying the request and the error.
 */
final class RecordVideoErrorCallback implements com.a.a.v {

    RecordVideoErrorCallback(RecordVideoReq req) {
        this.req = req;
    }

    final RecordVideoReq req;

    @Override
    public void a(com.a.a.ab error) {
        ApiRequests.postEvent(new RecordVideoEvent(req, error));
    }
}
