package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.GetUserMessageEvent;
import com.duowan.dwdp.api.event.GetUserMessageEvent.GetMessageReq;

/**
 * Pairs the failure with its request in a GetUserMessageEvent for ApiRequests.postEvent.
 */
final class GetUserMessageErrorListener implements v {

    final GetMessageReq req;

    GetUserMessageErrorListener(GetMessageReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        ApiRequests.postEvent(new GetUserMessageEvent(req, error));
    }
}
