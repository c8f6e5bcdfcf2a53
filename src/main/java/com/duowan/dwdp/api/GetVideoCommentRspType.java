/*
 * Gson type token whose getType() yields GetVideoCommentRsp, used as a response type.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetVideoCommentEvent.GetVideoCommentRsp;
import com.google.gson.reflect.TypeToken;

final class GetVideoCommentRspType extends TypeToken<GetVideoCommentRsp> {
}
