package com.duowan.dwdp.api;

import com.a.a.w;

/**
 * Ignores every response, so no event is posted on success.
 */
final class EmptySuccessListener implements w<BaseResponse> {
    @Override
    public void a(BaseResponse response) {
    }
}
