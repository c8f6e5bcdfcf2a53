/*
 * Gson TypeToken capturing GetLiveVideoRsp, the same type that GetLiveVideoRspType captures.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetLiveVideoEvent.GetLiveVideoRsp;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("serial")
final class LiveVideoRspTypeAlt extends TypeToken<GetLiveVideoRsp> {}
