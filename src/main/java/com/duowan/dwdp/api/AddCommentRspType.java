/*
 * Gson type token that names AddCommentRsp as the parse target for add-comment replies.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.AddCommentEvent;
import com.google.gson.reflect.TypeToken;

final class AddCommentRspType extends TypeToken<AddCommentEvent.AddCommentRsp> {
}
