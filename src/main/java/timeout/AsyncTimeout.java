/*
 * Times out I/O operations with a watchdog instead of blocking calls. enter() inserts the instance
 * into a static singly linked list headed by a sentinel node and kept sorted by time remaining.
 * takeNext waits on the class monitor until the first node is due, then unlinks it and returns it.
 * exit() removes the node; if the node is no longer in the list, takeNext has already taken it, so
 * exit reports a timeout. Each enter must be followed by one exit before the next enter.
 */
package timeout;

import java.io.IOException;
import java.io.InterruptedIOException;

import okio.Sink;
import okio.Source;
import okio.Timeout;

public class AsyncTimeout extends Timeout {
    private static AsyncTimeout head;
    private boolean inQueue;
    private AsyncTimeout next;
    private long timeoutAt;

    private static synchronized void schedule(AsyncTimeout asyncTimeout, long timeoutNanos, boolean hasDeadline) {
        if (head == null) {
            // On the first schedule call this creates the sentinel head and starts a Watchdog.
            head = new AsyncTimeout();
            new Watchdog().start();
        }
        long now = System.nanoTime();
        if (timeoutNanos != 0 && hasDeadline) {
            // With both a timeout and a deadline, the earlier one wins: with now=100, timeout=50
            // and deadline=120, the result is min(50, 20) + 100 = 120.
            asyncTimeout.timeoutAt = Math.min(timeoutNanos, asyncTimeout.deadlineNanoTime() - now) + now;
        } else if (timeoutNanos != 0) {
            asyncTimeout.timeoutAt = now + timeoutNanos;
        } else if (hasDeadline) {
            asyncTimeout.timeoutAt = asyncTimeout.deadlineNanoTime();
        } else {
            // enter calls schedule only when a timeout or a deadline is set, so this branch is not
            // reached from enter.
            throw new AssertionError();
        }
        long remainingNanos = asyncTimeout.remainingNanos(now);
        AsyncTimeout prev = head;
        // The walk skips nodes due at the same time or earlier, so the list stays in ascending
        // order and nodes with equal times keep insertion order.
        while (prev.next != null && remainingNanos >= prev.next.remainingNanos(now)) {
            prev = prev.next;
        }
        asyncTimeout.next = prev.next;
        prev.next = asyncTimeout;
        // Wakes the waiting thread only when the new node becomes the first, because its wait time
        // depends only on the first node.
        if (prev == head) {
            AsyncTimeout.class.notify();
        }
    }

    private static synchronized boolean remove(AsyncTimeout node) {
        boolean asyncDurationExceeded;
        AsyncTimeout t = head;
        while (t != null) {
            if (t.next == node) {
                t.next = node.next;
                node.next = null;
                asyncDurationExceeded = false;
                return asyncDurationExceeded;
            }
            t = t.next;
        }
        // Not found: takeNext() has already dequeued it as timed out.
        asyncDurationExceeded = true;
        return asyncDurationExceeded;
    }

    private long remainingNanos(long now) {
        return this.timeoutAt - now;
    }

    protected void timedOut() {
    }

    final void exit(boolean throwOnTimeout) throws IOException {
        boolean exited = exit();
        // An InterruptedIOException "timeout" is thrown only when the node timed out and the
        // caller asked for a throw.
        if (exited && throwOnTimeout) {
            throw newTimeoutException(null);
        }
    }

    final IOException exit(IOException cause) {
        // A timeout wraps the given cause in the timeout exception; otherwise the cause is
        // returned as it is.
        return exit() ? newTimeoutException(cause) : cause;
    }

    protected IOException newTimeoutException(IOException cause) {
        InterruptedIOException ioe = new InterruptedIOException("timeout");
        if (cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }

    public final Sink sink(Sink sink) {
        return new ForwardingSink(this, sink);
    }

    public final Source source(Source source) {
        return new ForwardingSource(this, source);
    }

    static synchronized AsyncTimeout takeNext() throws InterruptedException {
        AsyncTimeout asyncTimeout;
        AsyncTimeout meOnHead = head;
        AsyncTimeout node = meOnHead.next;
        if (node == null) {
            AsyncTimeout.class.wait();
            // Returns null after a wakeup on an empty list, so the caller has to check again.
            asyncTimeout = null;
        } else {
            long waitNanos = node.remainingNanos(System.nanoTime());
            if (waitNanos > 0) {
                // wait takes milliseconds plus leftover nanoseconds: 2,500,000 ns becomes 2 ms and
                // 500,000 ns.
                long waitMillis = waitNanos / 1000000;
                waitNanos -= 1000000 * waitMillis;
                AsyncTimeout.class.wait(waitMillis, (int) waitNanos);
                // Returns null after a timed wait, because a new first node or an early wakeup can
                // change what is due.
                asyncTimeout = null;
            } else {
                meOnHead.next = node.next;
                node.next = null;
                asyncTimeout = node;
            }
        }
        return asyncTimeout;
    }

    public final void enter() {
        // A second enter without an exit throws, because the node would be linked twice.
        if (this.inQueue) {
            throw new IllegalStateException("Unbalanced enter/exit");
        }
        long timeoutNanos = timeoutNanos();
        boolean hasDeadline = hasDeadline();
        // With neither a timeout nor a deadline the node is not queued, and exit then returns
        // false.
        if (timeoutNanos != 0 || hasDeadline) {
            this.inQueue = true;
            schedule(this, timeoutNanos, hasDeadline);
        }
    }

    public final boolean exit() {
        if (!this.inQueue) {
            return false;
        }
        this.inQueue = false;
        return remove(this);
    }
}
