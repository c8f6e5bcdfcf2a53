/*
 * Turns a parsed GetMessageRsp into a GetUserMessageEvent that also holds the original
 * GetMessageReq, posted through ApiRequests.postEvent so subscribers receive the messages
 * alongside the request that asked for them.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetUserMessageEvent;
import com.duowan.dwdp.api.event.GetUserMessageEvent.GetMessageReq;
import com.duowan.dwdp.api.event.GetUserMessageEvent.GetMessageRsp;

final class GetUserMessageSuccessListener implements Response.Listener<GetMessageRsp> {

    final GetMessageReq req;

    GetUserMessageSuccessListener(GetMessageReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(GetMessageRsp response) {
        ApiRequests.postEvent(new GetUserMessageEvent(req, response));
    }
}
