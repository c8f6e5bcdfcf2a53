package com.duowan.dwdp.api;

import com.a.a.ab;
import com.a.a.v;

/**
 * Ignores every error, so no event is posted on failure.
 */
final class EmptyErrorListener implements v {
    @Override
    public void a(ab error) {
    }
}
