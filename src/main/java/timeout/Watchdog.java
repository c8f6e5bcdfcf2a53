package timeout;

/**
 * The daemon thread that waits for the first queued timeout to expire and calls its timedOut().
 */
final class Watchdog extends Thread {
    Watchdog() {
        super("Watchdog");
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                AsyncTimeout timedOut = AsyncTimeout.takeNext();
                // takeNext() returns null after each wait, so the loop looks again.
                if (timedOut != null) {
                    timedOut.timedOut();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
