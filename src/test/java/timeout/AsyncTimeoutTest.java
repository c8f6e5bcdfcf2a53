/*
 * Checks AsyncTimeout's wrapped source both ways: a 50 ms limit on a read that sleeps 400 ms ends
 * in an InterruptedIOException with the message "timeout" and calls timedOut(). After the limit is
 * raised to 2 s, the same instance lets a 1 ms read return its single byte.
 */
package timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.Buffer;
import okio.Source;
import okio.Timeout;
import org.junit.Test;

public class AsyncTimeoutTest {
    /** A source whose every read takes the given time. */
    private static Source slowSource(final long millis) {
        return new Source() {
            @Override public long read(Buffer sink, long byteCount) throws IOException {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    // An interrupted sleep is reported the way okio sources report interruption,
                    // as an InterruptedIOException.
                    throw new InterruptedIOException();
                }
                sink.writeUtf8("x");
                return 1;
            }
            // Timeout.NONE gives the slow source no deadline of its own, so only the wrapping
            // AsyncTimeout can limit it.
            @Override public Timeout timeout() { return Timeout.NONE; }
            @Override public void close() { }
        };
    }

    @Test
    public void slowReadTimesOutAndFastReadPasses() throws IOException {
        final AtomicBoolean timedOut = new AtomicBoolean();
        AsyncTimeout timeout = new AsyncTimeout() {
            @Override protected void timedOut() { timedOut.set(true); }
        };
        timeout.timeout(50, TimeUnit.MILLISECONDS);
        try {
            timeout.source(slowSource(400)).read(new Buffer(), 1);
            fail("expected a timeout");
        } catch (InterruptedIOException e) {
            assertEquals("timeout", e.getMessage());
        }
        assertTrue(timedOut.get());

        timeout.timeout(2, TimeUnit.SECONDS);
        assertEquals(1, timeout.source(slowSource(1)).read(new Buffer(), 1));
    }
}
