/*
 * Drives the player screens end to end under Robolectric: each test opens a player activity with
 * intent extras, hands the engine a Surface, then pumps the main looper until playback reaches the
 * state it checks. A local BackendServer is set as the JVM's HTTP proxy, so requests using the
 * proxy properties reach it; it also records the beacon queries that reported() searches. open
 * sets the shared screen and controller fields, which view, find and the tests then read, and
 * tearDown winds the activity down and clears the proxy. Tests act through clicks, key events,
 * synthetic touches and seek callbacks, and assert on views, the engine's URL, preferences and
 * window flags.
 */
package com.duowan.vhuya.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.vhuya.BasePlayerActivity;
import com.duowan.vhuya.FragmentActivity;
import com.duowan.vhuya.FullscreenPlayerActivity;
import com.duowan.vhuya.IdRes;
import com.duowan.vhuya.PlayerFragment;
import com.duowan.vhuya.R;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The player screens' jobs, on the back-end stand-in (as HTTP proxy) and the engine stand-in; the test gives the Surface. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerJobsTest {
    /**
     * Base of the stream URLs; tests append a rate file and a dur query, and the screens show
     * dur=200 as "03:20" with a seek bar max of 200000, so dur is read as seconds.
     */
    private static final String STREAM = "http://vod.v.acme.example/stream/v101/";
    private BackendServer server;
    /**
     * Null until open runs; the stats test destroys its activity itself and sets this back to null
     * so tearDown does not take it down a second time.
     */
    private ActivityController<? extends Activity> screen;
    private PlayerController controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which server.port() then reports to proxy().
        server = BackendServer.start(0);
        proxy(server.port());
        // Sets ANDROID_ID to a fixed value, so anything in the screens that reads the device id
        // sees the same value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys the activity before the server goes, so the screen is shut
        // down while its HTTP target is still up.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop();
        // Proxy properties are JVM-wide; clearing them keeps the next test from routing through a
        // server that has already stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Used by setUp and again mid-test by the error test, which first points it at a port with no
     * listener and then back at the server.
     */
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Creates the screen with its extras (key, value, ...); listener, if any, is set before onStart. */
    private PlayerController open(Class<? extends Activity> type, PlaybackListener listener, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras must come in key and value pairs: "vid", "v101" becomes one string extra; an odd
        // count reads past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Only create runs here, so a listener can be set on the controller before onStart.
        screen = Robolectric.buildActivity(type, intent).create();
        if (listener != null) {
            ((BasePlayerActivity) screen.get()).controller.setListener(listener);
        }
        // Finishes the lifecycle up to a visible window, which the touch and key tests rely on.
        screen.start().postCreate(null).resume().visible();
        Activity activity = screen.get();
        // A BasePlayerActivity holds the controller itself; for FragmentActivity it lives in the
        // PlayerFragment placed in the fragment container.
        controller = activity instanceof BasePlayerActivity ? ((BasePlayerActivity) activity).controller
                : ((PlayerFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                        .findFragmentById(IdRes.vhuya_fragment_container)).controller;
        return controller;
    }

    private PlayerController play(Class<? extends Activity> type, String... extras) throws Exception {
        open(type, null, extras);
        giveSurface();
        // Playback needs both the Surface and the fetched stream, so this waits until the view
        // plays and its position has moved past 0.
        runUntil(() -> view().isPlaying() && view().getCurrentPosition() > 0);
        return controller;
    }

    private CorePlayerView view() {
        return (CorePlayerView) controller.playerView;
    }

    private void giveSurface() {
        // The SurfaceHolder is a dynamic proxy that answers getSurface with this Surface and null
        // to every other call, so only callers that use object-returning methods work with it.
        final Surface surface = new Surface(new SurfaceTexture(0));
        view().playerCore.surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (p, method, args) -> method.getName().equals("getSurface") ? surface : null));
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Deadline of 20 seconds in nanoTime; the final assert makes a timeout fail the test
        // instead of returning quietly.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // The sleep gives the server and engine threads real time; idleFor then moves the main
            // looper's clock 100 ms on and runs every task due by then, so delayed callbacks such
            // as progress updates fire.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private View find(int id) {
        // Looks inside the controller's current control view, so the same id resolves against the
        // portrait or landscape controls, whichever is in place.
        return ((View) controller.thumbView).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void touch(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Pairs of x, y: the first pair is DOWN, the last UP, any between MOVE; touch(v, 50,
            // 200, 250, 205, 250, 205) gives DOWN at (50, 200), MOVE and UP at (250, 205), 20 ms
            // apart. A single pair sends only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, xy[i], xy[i + 1], 0));
        }
    }

    /** PlayerView counts taps less than 300 ms apart (wall clock) as a double tap. */
    private void tap(View view) throws InterruptedException {
        // Waiting past 300 ms keeps this tap from pairing with an earlier touch into a double tap.
        Thread.sleep(310);
        touch(view, 100, 100, 100, 100);
    }

    /** One beacon holds every part (the query's order is the map's). */
    private boolean reported(String... parts) {
        // The server adds reports from its own threads, so the list is read under its lock.
        synchronized (server.reports) {
            for (String report : server.reports) {
                boolean all = true;
                for (String part : parts) {
                    // Appending "&" lets a part ending in "&" match the last parameter too, and
                    // keeps "act=webacmevideo&" from matching a report whose act value only begins
                    // with it.
                    all &= (report + "&").contains(part);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void playsAVideoById() throws Exception {
        play(FullscreenPlayerActivity.class, "appId", "YOUR_APP_ID", "vid", "v101");
        // The vid path fetches the rate list, three rates here, and starts on the 480 stream.
        assertEquals(3, controller.videoRates.size());
        assertEquals(STREAM + "480.mp4?dur=200", view().playerCore.getCurrentUrl());
        // The label names the rate whose URL is playing.
        assertEquals("标清", text(IdRes.vhuya_tv_rate));
        assertEquals("03:20", text(IdRes.vhuya_tv_duration));
        SeekBar bar = (SeekBar) find(IdRes.vhuya_seekbar);
        // Waits for at least 2 s played and secondary progress ahead of it.
        runUntil(() -> bar.getProgress() >= 2000 && bar.getSecondaryProgress() > bar.getProgress());
        assertEquals(200000, bar.getMax());
        // With progress 2345 this expects "00:02"; the "00:0" prefix holds while playback is under
        // 10 seconds.
        assertEquals("00:0" + bar.getProgress() / 1000, text(IdRes.vhuya_tv_play_time));
    }

    @Test
    public void playsADirectUrl() throws Exception {
        play(FragmentActivity.class, "url", "http://vod.v.acme.example/stream/v102/720.mp4?dur=185");
        // Duration comes from the URL's dur=185: 185 s gives "03:05".
        assertEquals("03:05", text(IdRes.vhuya_tv_duration));
        // A direct URL has no rate list, so the rate label is hidden.
        assertEquals(View.GONE, find(IdRes.vhuya_tv_rate).getVisibility());
        // Another url while this one plays: the player loads it.
        runUntil(() -> view().isPlaying());
        // Switching URLs while playing must make the engine load the new one.
        controller.setUrl(STREAM + "480.mp4?dur=200");
        runUntil(() -> (STREAM + "480.mp4?dur=200").equals(view().playerCore.getCurrentUrl()));
    }

    @Test
    public void playPauseKeysAndSeeks() throws Exception {
        play(FullscreenPlayerActivity.class, "url", STREAM + "720.mp4?dur=200");
        View button = find(IdRes.vhuya_btn_play);
        button.performClick();
        // The first click pauses: playState reads 2 and the button shows selected; the second
        // click below resumes and clears it.
        runUntil(() -> view().playState == 2 && button.isSelected());
        button.performClick();
        runUntil(() -> view().isPlaying() && !button.isSelected());
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        runUntil(() -> view().playState == 2);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        runUntil(() -> view().isPlaying());

        SeekBar bar = (SeekBar) find(IdRes.vhuya_seekbar);
        // Calling the listener directly with fromUser true seeks at once, so the position can be
        // checked with no looper run.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        assertEquals(60000, view().getCurrentPosition());
        // A horizontal drag of 200 px right, with y moving only 5 px, takes the position from
        // 60000 to 70000.
        touch(view(), 50, 200, 250, 205, 250, 205);
        assertEquals(70000, view().getCurrentPosition());
        // The same 200 px drag to the left, starting from 70000, lands at 64000.
        touch(view(), 250, 200, 50, 200, 50, 200);
        assertEquals(64000, view().getCurrentPosition());
    }

    @Test
    public void anotherRateGoesOnFromTheSamePosition() throws Exception {
        play(FullscreenPlayerActivity.class, "appId", "YOUR_APP_ID", "vid", "v101");
        // At least 1 s must have played so there is a position worth keeping across the switch.
        runUntil(() -> view().getCurrentPosition() >= 1000);
        find(IdRes.vhuya_tv_rate).performClick();
        // The rate click opens a popup; the application's latest popup window holds the rate
        // choices.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Read before the switch so the new stream can be checked to resume at or after it.
        int position = view().getCurrentPosition();
        ((RadioGroup) panel.findViewById(IdRes.vhuya_rg_rate)).check(2);
        // The label changes as soon as the choice is made, before the 720 stream loads.
        assertEquals("高清", text(IdRes.vhuya_tv_rate));
        runUntil(() -> (STREAM + "720.mp4?dur=200").equals(view().playerCore.getCurrentUrl()) && view().isPlaying());
        assertTrue(view().getCurrentPosition() >= position);
    }

    @Test
    public void fullscreenOnAndOffKeepsTheRates() throws Exception {
        play(FragmentActivity.class, "appId", "YOUR_APP_ID", "vid", "v101");
        Activity activity = screen.get();
        // Full screen swaps the controls to LandscapeController, asks for landscape and sets
        // FLAG_FULLSCREEN on the window.
        find(IdRes.vhuya_btn_full_screen).performClick();
        assertTrue(controller.thumbView instanceof LandscapeController);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("标清", text(IdRes.vhuya_tv_rate));

        // tap waits 310 ms and touches once; the touch right after it comes within 300 ms, so the
        // pair counts as a double tap, which leaves full screen.
        tap(view());
        touch(view(), 100, 100, 100, 100);
        assertTrue(controller.thumbView instanceof PortraitControllerView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        find(IdRes.vhuya_btn_full_screen).performClick();
        assertTrue(view().fullscreen);
        // Back leaves full screen without changing the portrait controls or the chosen rate.
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(view().fullscreen);
        assertTrue(controller.thumbView instanceof PortraitControllerView);
        assertEquals("标清", text(IdRes.vhuya_tv_rate));
        find(IdRes.vhuya_tv_rate).performClick();
        // The rate panel still lists all three rates after the round trip through full screen.
        assertEquals(3, ((RadioGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(IdRes.vhuya_rg_rate)).getChildCount());
    }

    @Test
    public void volumeAndBrightnessDragsShowTheOverlay() throws Exception {
        play(FullscreenPlayerActivity.class, "url", STREAM + "720.mp4?dur=200");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0 so the drag's effect can be read as a fraction of the maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int width = view().getWidth();
        float half = screen.get().getWindowManager().getDefaultDisplay().getHeight() / 2f;
        ProgressBar percent = (ProgressBar) view().overlayView.findViewById(IdRes.vhuya_progress_bar);

        // Right edge, dragged up from 0.75 to 0.5 of the screen height: a quarter of the height
        // sets volume to half its maximum and the overlay to 50.
        touch(view(), width - 10, half * 1.5f, width - 10, half * 1.25f, width - 10, half, width - 10, half);
        assertEquals(View.VISIBLE, view().overlayView.getVisibility());
        assertEquals(50, percent.getProgress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Six hundred ms after the drag the overlay must have hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, view().overlayView.getVisibility());

        // Left edge, dragged up from 0.75 to 0.25 of the screen height: half the height takes
        // brightness to 100 and the window's screenBrightness to 1.0.
        touch(view(), 10, half * 1.5f, 10, half * 1.25f, 10, half / 2, 10, half / 2);
        assertEquals(100, percent.getProgress());
        assertEquals(1f, screen.get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    @Config(qualifiers = "land")
    public void controlsHideAfterThreeSecondsAndLock() throws Exception {
        play(FullscreenPlayerActivity.class, "url", STREAM + "720.mp4?dur=200");
        assertTrue(controller.thumbView instanceof LandscapeController);
        tap(view());
        assertEquals(View.VISIBLE, find(IdRes.vhuya_bottom_bar).getVisibility());
        // The bars hide once 3 seconds pass with no touch; 3100 ms is just past that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, find(IdRes.vhuya_bottom_bar).getVisibility());

        tap(view());
        View lock = find(IdRes.vhuya_btn_lock);
        // Locking hides the top bar, and later taps bring back only the lock button, not the
        // bottom bar.
        lock.performClick();
        assertTrue(lock.isSelected());
        assertEquals(View.GONE, find(IdRes.vhuya_top_bar).getVisibility());
        tap(view());
        assertEquals(View.GONE, find(IdRes.vhuya_bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void barrageToggleAndColourRow() throws Exception {
        play(FullscreenPlayerActivity.class, "url", STREAM + "720.mp4?dur=200");
        // The barrage checkbox stores its state as show_barrage in the "player" preferences.
        find(IdRes.vhuya_cb_barrage).performClick();
        assertTrue(screen.get().getSharedPreferences("player", Context.MODE_PRIVATE).getBoolean("show_barrage", false));
        find(IdRes.vhuya_btn_barrage).performClick();
        ViewGroup colours = (ViewGroup) find(IdRes.vhuya_barrage_color);
        assertEquals(View.VISIBLE, colours.getVisibility());
        assertEquals(View.VISIBLE, find(IdRes.vhuya_et_barrage).getVisibility());
        // Eight colour swatches; clicking the third selects it and clears the first.
        assertEquals(8, colours.getChildCount());
        colours.getChildAt(2).performClick();
        assertTrue(colours.getChildAt(2).isSelected() && !colours.getChildAt(0).isSelected());
        // The third swatch matches entry 2 of the colour array.
        assertEquals(0xFFFF9500, screen.get().getResources().getIntArray(R.array.vhuya_barrage_color)[2]);
    }

    @Test
    public void engineErrorTriesTheNextUrlThenShowsTheErrorAndRetries() throws Exception {
        // Opened without a Surface, so nothing plays while the rate list loads and the URL list is
        // extended.
        open(FullscreenPlayerActivity.class, null, "appId", "YOUR_APP_ID", "vid", "v101");
        runUntil(() -> controller.currentRate != null);
        // Adds the 720 stream as a second URL for the current rate, so after the first URL fails
        // the engine has another to try.
        controller.currentRate.getStreamInfo().getUrls().add(STREAM + "720.mp4?dur=200");
        int dead;
        // Binds a free port and closes it at once, so the port has no listener and every proxied
        // request to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        proxy(dead);
        giveSurface();
        // With every URL failing the error tip appears; by then the engine has moved on to the
        // added 720 URL.
        runUntil(() -> find(IdRes.vhuya_tv_error_tip).getVisibility() == View.VISIBLE);
        assertEquals(STREAM + "720.mp4?dur=200", view().playerCore.getCurrentUrl());
        assertEquals(screen.get().getString(R.string.vhuya_player_error_text_unknown), text(IdRes.vhuya_tv_error_tip));

        // With the proxy back on the server, clicking the error tip retries, and playback starts
        // with the tip hidden.
        proxy(server.port());
        find(IdRes.vhuya_tv_error_tip).performClick();
        runUntil(() -> view().isPlaying() && find(IdRes.vhuya_tv_error_tip).getVisibility() == View.GONE);
    }

    @Test
    public void statsAndTheAppListenerHearLoadPlayAndProgress() throws Exception {
        final List<String> heard = new ArrayList<String>();
        // Passed to open so it is on the controller before onStart, which is when the loading
        // callback comes.
        open(FullscreenPlayerActivity.class, new PlaybackListener() {
            public void onVideoLoading(String vid) {
                heard.add("loading " + vid);
            }

            public void onVideoPlaying(String vid) {
                heard.add("playing " + vid);
            }

            public void onProgress(String vid, int position, int duration) {
                heard.add("progress " + vid + " " + (position > 0) + " " + duration);
            }
        }, "appId", "YOUR_APP_ID", "vid", "v101");
        giveSurface();
        runUntil(() -> view().getCurrentPosition() >= 1000);
        // The list is read after pause and stop; it must hold exactly one entry of each kind, the
        // progress one with a position above 0 and duration 200000.
        screen.pause().stop();
        assertEquals("[loading v101, playing v101, progress v101 true 200000]", heard.toString());
        // Waits until each beacon, a load and a play one for each stats endpoint, has reached the
        // server with the listed query parts.
        runUntil(() -> reported("playstats.v.acme.example/index.php?", "r=play%2Fload", "vid=v101", "type=YOUR_APP_ID")
                && reported("playstats.v.acme.example/index.php?", "r=play%2Fdo", "channelId=")
                && reported("stat2.web.statsvendor.example/c.gif?", "act=webacmevideoload&", "vid=v101")
                && reported("stat2.web.statsvendor.example/c.gif?", "act=webacmevideo&", "laiyuanv3=YOUR_APP_ID"));
        // Destroyed here and nulled so tearDown does not act on it again.
        screen.destroy();
        screen = null;
    }
}
