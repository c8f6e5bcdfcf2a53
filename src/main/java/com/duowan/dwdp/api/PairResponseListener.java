package com.duowan.dwdp.api;

import android.util.Pair;

import com.a.a.w;

/**
 * Keeps only the parsed response; the Boolean half of the Pair is dropped.
 */
class PairResponseListener<T extends BaseResponse> implements w<Pair<T, Boolean>> {

    final w<T> listener;

    PairResponseListener(w<T> listener) {
        this.listener = listener;
    }

    @Override
    public void a(Pair<T, Boolean> response) {
        T t = response.first;
        // With a null listener the result is discarded.
        if (listener != null) {
            listener.a(t);
        }
    }
}
