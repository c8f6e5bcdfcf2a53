/*
 * Gson TypeToken subclass capturing GetCommentDetailRsp so the generic type survives erasure at
 * runtime.
 */
package com.duowan.dwdp.api;

import com.duowan.dwdp.api.event.GetCommentDetailEvent.GetCommentDetailRsp;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("serial")
final class CommentDetailRspType extends TypeToken<GetCommentDetailRsp> {}
