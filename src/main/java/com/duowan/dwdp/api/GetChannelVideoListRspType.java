/*
 * Gson type token whose getType() yields GetChannelVideoListRsp, used as a response type.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetChannelVideoListEvent.GetChannelVideoListRsp;
import com.google.gson.reflect.TypeToken;

final class GetChannelVideoListRspType extends TypeToken<GetChannelVideoListRsp> {
}
