package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetVideoCommentEvent.GetVideoCommentRsp;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing keeps GetVideoCommentRsp as a type argument that Gson can read at runtime.
 */
@SuppressWarnings("serial")
final class GetVideoCommentRspType2 extends TypeToken<GetVideoCommentRsp> {}
