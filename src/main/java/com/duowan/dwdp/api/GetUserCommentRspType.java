/*
 * Gson type token whose getType() yields GetCommentRsp, used as a response type.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetUserCommentEvent.GetCommentRsp;
import com.google.gson.reflect.TypeToken;

final class GetUserCommentRspType extends TypeToken<GetCommentRsp> {
}
