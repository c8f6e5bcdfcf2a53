package com.duowan.dwdp.api;

import com.android.volley.Response;
import de.greenrobot.event.EventBus;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent.UpdateUserAvatarReq;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent.UpdateUserAvatarRsp;

final class UpdateUserAvatarSuccessListener implements Response.Listener<UpdateUserAvatarRsp> {

    final UpdateUserAvatarReq req;

    UpdateUserAvatarSuccessListener(UpdateUserAvatarReq req) {
        this.req = req;
    }

    @Override
    public void onResponse(UpdateUserAvatarRsp response) {
        // Posts on the EventBus directly rather than through ApiRequests.postEvent, pairing the
        // request with the response.
        EventBus.getDefault().post(new UpdateUserAvatarEvent(req, response));
    }
}
