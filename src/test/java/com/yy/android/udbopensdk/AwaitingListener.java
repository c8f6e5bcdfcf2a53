/*
 * Collects a single OnResultListener outcome in atomic fields so a test thread can wait for it
 * while running Robolectric's main looper, where posted callbacks are run. await and awaitFailure
 * share runMainLooperUntil, which returns once either reference is set or after 20 seconds,
 * without failing on timeout itself.
 */
package com.yy.android.udbopensdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;

import java.util.concurrent.atomic.AtomicReference;

/** Records what the SDK hands a listener, running the main looper until it arrives. */
public class AwaitingListener implements OnResultListener {
    public final AtomicReference<IUdbResult> result = new AtomicReference<>();
    public final AtomicReference<String> failure = new AtomicReference<>();
    public volatile boolean resultOnMainLooper;

    @Override
    public void onFail(String msg) {
        failure.set(msg);
    }

    @Override
    public void onResult(IUdbResult r) {
        // Tests can check from this whether the result came on the main thread.
        resultOnMainLooper = Looper.myLooper() == Looper.getMainLooper();
        result.set(r);
    }

    public static void runMainLooperUntil(AtomicReference<?>... refs) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> ref : refs) {
                if (ref.get() != null) {
                    return;
                }
            }
            // Lets the SDK's other threads progress between looper runs.
            Thread.sleep(5);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends IUdbResult> T await() throws InterruptedException {
        runMainLooperUntil(result, failure);
        // With no result this fails and shows the failure message, null if nothing came at all.
        assertNotNull("failed: " + failure.get(), result.get());
        return (T) result.get();
    }

    public String awaitFailure() throws InterruptedException {
        runMainLooperUntil(result, failure);
        // Null if neither outcome came within 20 seconds, or if the SDK reported a result instead.
        return failure.get();
    }
}
