package com.duowan.dwdp.api;

import com.a.a.w;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent.UpdateUserAvatarReq;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent.UpdateUserAvatarRsp;
import b.a.a.c_2;

final class UpdateUserAvatarSuccessListener implements w<UpdateUserAvatarRsp> {

    final UpdateUserAvatarReq req;

    UpdateUserAvatarSuccessListener(UpdateUserAvatarReq req) {
        this.req = req;
    }

    @Override
    public void a(UpdateUserAvatarRsp response) {
        // Posts through c_2.a().c(...) directly rather than ApiRequests.postEvent, pairing the
        // request with the response.
        c_2.a().c(new UpdateUserAvatarEvent(req, response));
    }
}
