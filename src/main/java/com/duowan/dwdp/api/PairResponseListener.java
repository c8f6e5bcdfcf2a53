/*
 * Adapts a listener of T to Volley's Pair<T, Boolean> results by passing on only the first element
 * and dropping the flag; when the wrapped listener is null, responses are ignored.
 */
package com.duowan.dwdp.api;

import android.util.Pair;

import com.android.volley.Response;

class PairResponseListener<T extends BaseResponse> implements Response.Listener<Pair<T, Boolean>> {

    final Response.Listener<T> listener;

    PairResponseListener(Response.Listener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Pair<T, Boolean> response) {
        T t = response.first;
        if (listener != null) {
            listener.onResponse(t);
        }
    }
}
