package com.d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The engine wrapper as the player UI (CorePlayerView) builds it, on the stand-in engine, with a Surface the test gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SurfacePlayerViewTest {
    /**
     * Body size of each stream response: 30000 bytes first, then 70000.
     */
    private static final int SIZE = 100000;
    private final List<Integer> types = new CopyOnWriteArrayList<Integer>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Holds back the rest of a /slow body until the test or tearDown counts it down.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    /**
     * The stats singleton's list of sent reports; reported() searches it.
     */
    private final List<String> reports = com.yy.hiidostatis.a.a_2.a().d().reports;
    private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private HttpServer server;
    private BackendServer backend;
    private SurfacePlayerView player;
    /**
     * Stays -1 until the first event of type 3 arrives.
     */
    private long lastTime = -1;

    /** Streams: /slow.mp4 sends 30 % and the rest once the test lets it; /missing.mp4 is 404; getinfo answers the resolver. */
    private String serve() throws Exception {
        // Port 0 picks a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            if (path.startsWith("/getinfo")) {
                byte[] body = ("QZOutputJson={\"vl\":{\"vi\":[{\"ul\":{\"ui\":[{\"url\":\"http://stream.example/\"}]},"
                        + "\"fn\":\"abc.mp4\",\"fclip\":\"0\",\"fvkey\":\"k1&dur=20\"}]}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else if (path.startsWith("/missing")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, SIZE);
                OutputStream out = exchange.getResponseBody();
                // 100000 × 3 / 10 = 30000 bytes, so playback can start and then stall on /slow.
                out.write(new byte[SIZE * 3 / 10]);
                out.flush();
                try {
                    if (path.startsWith("/slow")) {
                        rest.await();
                    }
                    out.write(new byte[SIZE - SIZE * 3 / 10]);
                } catch (Exception e) {
                    return;
                }
            }
            exchange.close();
        });
        server.start();
        return "http://stream.example:" + server.getAddress().getPort();
    }

    private SurfacePlayerView newPlayer() {
        player = new SurfacePlayerView(activity, null);
        player.setFullScreen(false);
        player.initPlayerLog(activity.getFilesDir().getAbsolutePath(), "playercore.txt", true, 2);
        player.initStatistics(1, 0, "YOUR_APP_ID", 0, Settings.Secure.getString(activity.getContentResolver(), "android_id"));
        FrameLayout root = new FrameLayout(activity);
        root.addView(player.getVideoView());
        activity.setContentView(root);
        // Records every event type in order; for type 3, the event's startTime becomes the
        // playback time the tests check.
        player.setListener(event -> {
            types.add(event.eventType);
            if (event.eventType == 3) {
                lastTime = event.startTime;
            }
        });
        final Surface surface = new Surface(new SurfaceTexture(0));
        // Only getSurface returns something; every other SurfaceHolder method returns null.
        player.surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("getSurface") ? surface : null));
        return player;
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each wait has a 20 s deadline; the assert below fails the test if the condition is still
        // false then.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            // Every 5 ms of real time, the main looper advances 100 ms, so posted engine callbacks
            // and timers run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether one recorded report of the given type holds all the given parts. */
    private boolean reported(int type, String... parts) {
        for (String report : reports) {
            // The type must appear as ", type=N,", so type 1 does not also match type 10.
            boolean all = report.contains(", type=" + type + ",");
            for (String part : parts) {
                all &= report.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.release();
        }
        // Unblocks a handler still waiting in /slow, so server.stop(0) can finish.
        rest.countDown();
        // The proxy properties are global to the JVM, so they are cleared for later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void playStartsAndFollowsTheEngine() throws Exception {
        newPlayer().play(serve() + "/v.mp4?dur=10");
        runUntil(() -> types.contains(3));
        // The first event must be type 5, and type 1 must come before type 3.
        assertEquals(5, (int) types.get(0));
        assertTrue(types.indexOf(1) < types.indexOf(3));
        // dur=10 in the URL gives a length of 10000 ms.
        assertEquals(10000, player.getLength());
        assertTrue(player.isSeekable());
        runUntil(() -> lastTime >= 2000);
        assertEquals(lastTime, player.getTime());
        // The player adds a traceid parameter to the request it sends.
        assertTrue(requests.get(0).startsWith("/v.mp4?dur=10&traceid="));
    }

    @Test
    public void pauseResumeSeekStopAndEnd() throws Exception {
        String url = serve() + "/v.mp4?dur=10";
        newPlayer().play(url);
        runUntil(() -> lastTime >= 1000);
        player.pausePlayback();
        runUntil(() -> types.contains(4));
        long paused = player.getTime();
        // Two seconds of looper time go by while paused, and the time must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, player.getTime());
        assertFalse(player.isPlayingNow());
        player.resumePlayback();
        runUntil(() -> player.isPlayingNow() && player.getTime() > paused);
        player.seekTo(9000);
        assertEquals(9000, player.getTime());
        runUntil(() -> types.contains(6));
        // After seeking to 9000, playback runs to the end (event 6), and the last type 3 time is
        // 10000.
        assertEquals(10000, lastTime);

        types.clear();
        player.play(url);
        runUntil(() -> types.contains(1));
        player.stopPlayback();
        runUntil(() -> types.contains(2));
        assertFalse(player.isPlayingNow());
    }

    @Test
    public void engineErrorsFallBackOrReport() throws Exception {
        String base = serve();
        // With hardwareAcceleration set to 1, the test expects the preference to be reset to 0 and
        // the stream to be requested twice.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("hardwareAcceleration", 1).commit();
        newPlayer().play(base + "/v.mp4?dur=10");
        runUntil(() -> types.contains(1));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("hardwareAcceleration", -1));
        assertEquals(2, requests.size());

        // Only this play's reports stay in the list, so the 404 report is not mixed with older
        // ones.
        reports.clear();
        player.play(base + "/missing.mp4?dur=10");
        runUntil(() -> types.contains(7));
        assertTrue(reported(5, "http_err=404,"));
    }

    @Test
    public void startProgressSeekAndStatusReachTheStats() throws Exception {
        reports.clear();
        newPlayer().play(serve() + "/slow.mp4?dur=10");
        // The type 0 report must carry the first-buffer time, the server's IP and cdn_cache_hit=0.
        runUntil(() -> reported(0, "first_buf_time=", "video_ip=127.0.0.1,", "cdn_cache_hit=0"));
        // Playback stalls after the first 30000 bytes; only then is the rest sent, so the type 1
        // report records one buffering.
        runUntil(() -> !player.isSmoothPlaying());
        rest.countDown();
        runUntil(() -> reported(1, "buf_count=1,", "buffer_positon=", "read_bytes="));
        player.seekTo(6000);
        runUntil(() -> reported(2, "seek_count=1,", "seek_buf_time="));
        player.stopPlayback();
        // Checked right after stopPlayback with no wait, so the type 3 report must already be
        // recorded.
        assertTrue(reported(3, "play_time="));
    }

    @Test
    public void vidsAndDefnGoThroughTheResolver() throws Exception {
        serve();
        // Routes plain HTTP through the local server, so requests to the resolver host and
        // stream.example reach it, and requests records full URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        newPlayer().play("http://stream.example/page?vids=abc&defn=shd");
        runUntil(() -> types.contains(1));
        // vids and defn from the page URL become the getinfo query.
        assertEquals("http://h5vv.video.qq.com/getinfo?otype=json&defn=shd&platform=11&vids=abc", requests.get(0));
        // The stream URL joins the answer's ui url, its fn and vkey=fvkey; dur=20 then gives a
        // length of 20000 ms.
        assertTrue(requests.get(1).startsWith("http://stream.example/abc.mp4?vkey=k1&dur=20&traceid="));
        assertEquals("http://stream.example/abc.mp4?vkey=k1&dur=20", player.getCurrentUrl());
        assertEquals(20000, player.getLength());
    }

    /**
     * A seeded provider video, its play-info URL as the back-end stand-in (the HTTP proxy) hands it out, plays
     * the stream its resolver finds; the same URL naming an unknown video reports event 7.
     */
    private void resolvesSeededAndReportsUnknown(String vid, String stream) throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        String url;
        try (Scanner in = new Scanner(new URL("http://playapi.v.acme.example/index.php?r=play/video&vid=" + vid).openStream(), "UTF-8")) {
            url = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("result").getJSONArray("items")
                    .getJSONObject(0).getJSONObject("transcode").getJSONArray("urls").getString(0);
        }
        newPlayer().play(url);
        runUntil(() -> types.contains(1));
        assertEquals(stream, player.getCurrentUrl());
        types.clear();
        // v000 is not seeded, so resolving fails and event 7 is expected.
        player.play(url.replace(vid, "v000"));
        runUntil(() -> types.contains(7));
    }

    @Test
    public void m3u8ResolverPlaysTheSeededVideo() throws Exception {
        // The seeded v302 resolves to this stream URL.
        resolvesSeededAndReportsUnknown("v302", "http://vod.v.acme.example/stream/v302/480.mp4?dur=75");
    }

    @Test
    public void urlGetterPlaysTheSeededVideoByItsPage() throws Exception {
        // The seeded v303 resolves to this stream URL.
        resolvesSeededAndReportsUnknown("v303", "http://vod.v.acme.example/stream/v303/480.mp4?dur=65");
    }
}
