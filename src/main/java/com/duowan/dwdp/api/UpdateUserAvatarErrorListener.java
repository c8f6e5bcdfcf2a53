package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent.UpdateUserAvatarReq;
import b.a.a.c_2;

final class UpdateUserAvatarErrorListener implements v {

    final UpdateUserAvatarReq req;

    UpdateUserAvatarErrorListener(UpdateUserAvatarReq req) {
        this.req = req;
    }

    @Override
    public void a(ab error) {
        // Goes through c_2.a().c(...) directly rather than ApiRequests.postEvent, pairing the
        // request with the error.
        c_2.a().c(new UpdateUserAvatarEvent(req, error));
    }
}
