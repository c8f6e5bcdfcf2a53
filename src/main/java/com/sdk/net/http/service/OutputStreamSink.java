/*
 * Adapts an OutputStream to ByteSink. Because ByteSink.write declares no checked exceptions, an
 * IOException from the stream is rethrown unchanged instead of being wrapped.
 */
package com.sdk.net.http.service;

import java.io.IOException;
import java.io.OutputStream;

class OutputStreamSink implements ByteSink {

    public OutputStreamSink(OutputStream stream) {
        this.stream = stream;
    }

    private OutputStream stream;

    @Override
    public void write(byte[] buffer, int offset, int count) {
        try {
            this.stream.write(buffer, offset, count);
        } catch (IOException e) {
            // sneakyThrow always throws itself, so the throw keyword here never runs. It only lets
            // this method end without a return.
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure turns the cast into a no-op, so any Throwable leaves as is without a
        // throws clause.
        throw (T) thrown;
    }
}
