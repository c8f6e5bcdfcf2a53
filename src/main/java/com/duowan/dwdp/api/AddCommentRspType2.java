package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.AddCommentEvent.AddCommentRsp;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps AddCommentRsp as a type argument that Gson can read at runtime.
 */
@SuppressWarnings("serial")
final class AddCommentRspType2 extends TypeToken<AddCommentRsp> {}
