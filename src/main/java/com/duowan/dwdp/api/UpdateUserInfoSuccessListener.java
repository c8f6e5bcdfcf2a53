/*
 * Turns a user-info update reply into an UpdateUserInfoEvent holding the original
 * UpdateUserInfoReq and the parsed BaseResponse, posted through ApiRequests.postEvent for
 * subscribers.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent.UpdateUserInfoReq;

final class UpdateUserInfoSuccessListener implements Response.Listener<BaseResponse> {

    final UpdateUserInfoReq req;

    UpdateUserInfoSuccessListener(UpdateUserInfoReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(BaseResponse response) {
        ApiRequests.postEvent(new UpdateUserInfoEvent(req, response));
    }
}
