/*
 * Passes every Timeout call to a delegate that can be swapped at run time; both the constructor
 * and setDelegate reject a null delegate with IllegalArgumentException.
 */
package timeout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Timeout;

public class ForwardingTimeout extends Timeout {
    private Timeout delegate;

    public ForwardingTimeout(Timeout delegate) {
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
    }

    /**
     * Returns this wrapper, so calls can be chained on it.
     */
    public final ForwardingTimeout setDelegate(Timeout delegate){
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
        return this;
    }

    public final Timeout getDelegate() {
        return delegate;
    }

    @Override
    public Timeout deadlineNanoTime(long deadlineNanoTime) {
        // The setters return what the delegate returns, so chained calls continue on the delegate
        // rather than on this wrapper.
        return delegate.deadlineNanoTime(deadlineNanoTime);
    }

    @Override
    public Timeout timeout(long timeout, TimeUnit unit) {
        return delegate.timeout(timeout, unit);
    }

    @Override
    public long deadlineNanoTime() {
        return delegate.deadlineNanoTime();
    }

    @Override
    public long timeoutNanos() {
        return delegate.timeoutNanos();
    }

    @Override
    public boolean hasDeadline() {
        return delegate.hasDeadline();
    }

    @Override
    public Timeout clearDeadline() {
        return delegate.clearDeadline();
    }

    @Override
    public Timeout clearTimeout() {
        return delegate.clearTimeout();
    }

    @Override
    public void throwIfReached() throws IOException {
        delegate.throwIfReached();
    }
}
