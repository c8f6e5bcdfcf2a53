package timeout;

import java.io.IOException;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

/**
 * Runs each call of the wrapped source inside the timeout's enter()/exit(), so a read that takes
 * too long ends in the timeout's exception.
 */
final class ForwardingSource implements Source {
    private final AsyncTimeout timeout;
    private final Source source;

    ForwardingSource(AsyncTimeout timeout, Source source) {
        this.timeout = timeout;
        this.source = source;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        timeout.enter();
        long read;
        try {
            read = source.read(sink, byteCount);
        } catch (IOException e) {
            throw timeout.exit(e);
        }
        timeout.exit(true);
        return read;
    }

    @Override
    public void close() throws IOException {
        timeout.enter();
        try {
            source.close();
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
