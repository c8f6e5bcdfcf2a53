package com.duowan.dwdp;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part of a run, for the start class and the app's tests (which load the
 * application lazily): the stand-in back end, what a device has and Robolectric lacks, then
 * MyApplication and MainActivity as Android starts them.
 */
final class AppHost {

    private AppHost() {
    }

    static Application prepare() throws IOException {
        BackendServer.shared();
        // Robolectric gives the app no native library dir, which Fresco's SoLoader reads.
        SoLoader.setInTestMode();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f3c2b1a09e8d7c6");
        return app;
    }

    static MainActivity launch() throws IOException {
        prepare();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper through about ms of app time, letting network replies in meanwhile. */
    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
