/*
 * Gson TypeToken for BaseResponse, the type that RecordVideoSuccessCallback listens for.
 */
package com.duowan.dwdp.api;

import com.google.gson.reflect.TypeToken;

@SuppressWarnings("serial")
final class RecordVideoRspType extends TypeToken<BaseResponse> {}
