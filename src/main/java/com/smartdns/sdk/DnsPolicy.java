/*
 * A fixed pool of four daemon worker threads, each named DnsConstants.TAG, that runs the SDK's DNS
 * work and reports its own load as a status string.
 */
package com.smartdns.sdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's thread pool for HTTP queries, UDP answers and system resolver lookups.
 */
public class DnsPolicy extends ThreadPoolExecutor {

    public DnsPolicy() {
        // Core and maximum size are both 4, so the pool never grows past four threads and the
        // 30-second keep-alive never retires one; the queue holds 64 waiting tasks, and a task
        // beyond that is refused by the default abort policy.
        super(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(64), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, DnsConstants.TAG);
                // Daemon threads do not keep the process alive on their own.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public String getStatus() {
        return "poolSize=" + getPoolSize() + " activeCount=" + getActiveCount() + " queued=" + getQueue().size();
    }
}
