/*
 * Success listener that does nothing with the parsed BaseResponse it receives.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;

final class EmptySuccessListener implements Response.Listener<BaseResponse> {
    @Override
    public void onResponse(BaseResponse response) {
    }
}
