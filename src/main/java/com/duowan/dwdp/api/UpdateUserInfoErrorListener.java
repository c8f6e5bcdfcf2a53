/*
 * Turns a failed user-info update into an UpdateUserInfoEvent holding the original
 * UpdateUserInfoReq and the Volley error, posted through ApiRequests.postEvent so subscribers can
 * tell which update failed.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent.UpdateUserInfoReq;

final class UpdateUserInfoErrorListener implements Response.ErrorListener {

    final UpdateUserInfoReq req;

    UpdateUserInfoErrorListener(UpdateUserInfoReq req) {
        this.req = req;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ApiRequests.postEvent(new UpdateUserInfoEvent(req, error));
    }
}
