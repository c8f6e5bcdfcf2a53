package com.duowan.dwdp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.soloader.SoLoader;
import com.yy.android.udbopensdk.connect.SocketConnect;
import com.yy.pushsvc.HJPushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import pushserver.PushServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part of a run, for the start class and the app's tests (which load the
 * application lazily): the stand-in back end, what a device has and Robolectric lacks, then
 * MyApplication and MainActivity as Android starts them.
 */
final class AppHost {

    private static PushServer pushServer;

    private AppHost() {
    }

    static Application prepare() throws Exception {
        try {
            // Each run of the app starts against the seeded back end.
            BackendServer.shared().reset();
        } catch (BindException e) {
            // Another Robolectric sandbox of this JVM (a test with other settings) serves it.
        }
        // A new process: no screen of an earlier test still hears the app's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Nor does its sign-in SDK know the sign-in servers of earlier tests.
        Field ips = Class.forName("com.yy.android.udbopensdk.connect.IpListConnector").getDeclaredField("ipCache");
        ips.setAccessible(true);
        ((Map<?, ?>) ips.get(null)).clear();
        Field best = SocketConnect.class.getDeclaredField("bestIpPort");
        best.setAccessible(true);
        best.set(SocketConnect.INSTANCE, null);
        if (pushServer == null) {
            pushServer = new PushServer(0, false).start();
            System.setProperty("pushsvc.server.port", String.valueOf(pushServer.getPort()));
        }
        // Robolectric gives the app no native library dir, which Fresco's SoLoader reads.
        SoLoader.setInTestMode();
        // The push service runs in its own process on a device: MyApplication binds to it while it
        // starts, so its binder is handed to bindService before the application is created
        // (Robolectric offers that only on its Instrumentation shadow), and it is listed as running.
        HJPushService push = new HJPushService();
        ComponentName name = new ComponentName("com.duowan.dwdp", HJPushService.class.getName());
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Method bind = instrumentation.getClass().getDeclaredMethod("setComponentNameAndServiceForBindServiceForIntent",
                Intent.class, ComponentName.class, IBinder.class);
        bind.setAccessible(true);
        bind.invoke(instrumentation, new Intent().setComponent(name), name, push.onBind(new Intent()));
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f3c2b1a09e8d7c6");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        running.pid = android.os.Process.myPid() + 1;
        running.process = app.getPackageName() + ":push";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        ServiceController.of(push, null).create();
        push.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        return app;
    }

    static MainActivity launch() throws Exception {
        prepare();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What a device's compositor does for a shown video view: hands its surface view a Surface. */
    static void giveSurface(View view) {
        if (view instanceof SurfaceView) {
            final Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(AppHost.class.getClassLoader(),
                    new Class<?>[] {SurfaceHolder.class}, (p, method, args) -> method.getName().equals("getSurface") ? surface : null);
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The app reaches every host through an HTTP proxy on this local port. */
    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A local port nothing listens on: a proxy there gives every request no reply. */
    static int deadPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The text of the latest toast, in ToastCompat's own view. */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    /** Runs the main looper through about ms of app time, letting network replies in meanwhile. */
    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
