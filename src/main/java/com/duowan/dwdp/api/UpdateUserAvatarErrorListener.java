package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import de.greenrobot.event.EventBus;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent.UpdateUserAvatarReq;

final class UpdateUserAvatarErrorListener implements Response.ErrorListener {

    final UpdateUserAvatarReq req;

    UpdateUserAvatarErrorListener(UpdateUserAvatarReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Goes through the EventBus directly rather than ApiRequests.postEvent, pairing the
        // request with the error.
        EventBus.getDefault().post(new UpdateUserAvatarEvent(req, error));
    }
}
