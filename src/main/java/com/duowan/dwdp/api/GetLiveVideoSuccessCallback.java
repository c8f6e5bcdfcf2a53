/*
 * Pairs a parsed GetLiveVideoRsp with the request that produced it in a GetLiveVideoEvent and
 * passes that to ApiRequests.postEvent.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoReq;
import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoRsp;

final class GetLiveVideoSuccessCallback implements Response.Listener<GetLiveVideoRsp> {
	
	GetLiveVideoSuccessCallback(GetLiveVideoReq req) {
		this.req = req;
	}

	final GetLiveVideoReq req;

	/**
	 * Shares its event type with both live-video error callbacks, built here from the response.
	 */
	@Override
	public void onResponse(GetLiveVideoRsp response) {
		ApiRequests.postEvent(new GetLiveVideoEvent(req, response));
	}

}
