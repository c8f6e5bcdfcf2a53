/*
 * Gson type token that names GetVideoDetailRsp as the parse target for video detail replies.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetVideoDetailEvent;
import com.google.gson.reflect.TypeToken;

final class VideoDetailRspType extends TypeToken<GetVideoDetailEvent.GetVideoDetailRsp> {
}
