/*
 * Wraps a sink so that each write, flush and close runs between timeout.enter() and
 * timeout.exit(). On an IOException, the wrapper throws whatever exit(e) returns instead of the
 * original exception.
 */
package timeout;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * Runs each call of the wrapped sink inside the timeout's enter()/exit(), so a call that takes too
 * long ends in the timeout's exception.
 */
final class ForwardingSink implements Sink {
    /**
     * timeout() returns this same object, so callers can set deadlines that apply to the calls
     * below.
     */
    private final AsyncTimeout timeout;
    private final Sink sink;

    ForwardingSink(AsyncTimeout timeout, Sink sink) {
        this.timeout = timeout;
        this.sink = sink;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        timeout.enter();
        try {
            sink.write(source, byteCount);
        } catch (IOException e) {
            throw timeout.exit(e);
        }
        // Reached only when the call returned normally; a RuntimeException from the sink skips
        // exit.
        timeout.exit(true);
    }

    @Override
    public void flush() throws IOException {
        timeout.enter();
        try {
            sink.flush();
        } catch (IOException e) {
            throw timeout.exit(e);
        }
        timeout.exit(true);
    }

    @Override
    public void close() throws IOException {
        timeout.enter();
        try {
            sink.close();
        } catch (IOException e) {
            throw timeout.exit(e);
        }
        timeout.exit(true);
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }
}
