/*
 * Wraps a GetLiveVideoRsp and its request in a GetLiveVideoEvent for ApiRequests.postEvent, with
 * the same body as GetLiveVideoSuccessCallback.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoReq;
import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoRsp;

final class GetLiveVideoSuccessCallbackAlt implements Response.Listener<GetLiveVideoRsp> {
	
	GetLiveVideoSuccessCallbackAlt(GetLiveVideoReq req) {
		this.req = req;
	}

	final GetLiveVideoReq req;

	/**
	 * The resulting event is indistinguishable from one posted by GetLiveVideoSuccessCallback for
	 * the same inputs.
	 */
	@Override
	public void onResponse(GetLiveVideoRsp response) {
		ApiRequests.postEvent(new GetLiveVideoEvent(req, response));
	}

}
