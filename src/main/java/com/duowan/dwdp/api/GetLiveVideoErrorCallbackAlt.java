/*
 * Posts a GetLiveVideoEvent from the failed request and its VolleyError, with the same body as
 * GetLiveVideoErrorCallback.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoReq;

final class GetLiveVideoErrorCallbackAlt implements Response.ErrorListener {

	GetLiveVideoErrorCallbackAlt(GetLiveVideoReq req) {
		this.req = req;
	}

	final GetLiveVideoReq req;

	/**
	 * The resulting event is indistinguishable from one posted by GetLiveVideoErrorCallback for
	 * the same inputs.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		ApiRequests.postEvent(new GetLiveVideoEvent(req, error));
	}

}
