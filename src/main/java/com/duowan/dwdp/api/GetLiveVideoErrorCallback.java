/*
 * Posts a GetLiveVideoEvent built from the failed live-video request and its VolleyError via
 * ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoReq;

final class GetLiveVideoErrorCallback implements Response.ErrorListener {

	GetLiveVideoErrorCallback(GetLiveVideoReq req) {
		this.req = req;
	}

	/**
	 * Final and fixed at construction; every error this instance receives is reported against it.
	 */
	final GetLiveVideoReq req;

	@Override
	public void onErrorResponse(VolleyError error) {
		ApiRequests.postEvent(new GetLiveVideoEvent(req, error));
	}

}
