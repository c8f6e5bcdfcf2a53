/*
 * Exercises the Home tab of MainActivity against a fresh BackendServer per test, made the HTTP
 * proxy after AppHost.prepare has readied the host. Helpers find the home fragment by tag, the
 * channel page whose user-visible hint is set, and its rows. They drive the UI with clicks, text
 * look-ups and finger drags built from touch events, while api calls the server directly as
 * another client would. Tests that sign in, switch networks or set auto-play write the app's
 * preferences before the activity starts, and time passes through AppHost.run, which idles the
 * main looper while network replies arrive.
 */
package com.duowan.dwdp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.update.PrefsStore;
import com.duowan.login.LoginManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import backend.BackendServer;
import duowan.com.sharesdk.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab's jobs from MainActivity, on a fresh back-end stand-in per test (as HTTP proxy).
 * Native graphics as in MainActivityTest, so all run in one sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // prepare comes first: it resets the shared back end and the app's static state, and only
        // then is this test's own server started and made the proxy.
        AppHost.prepare();
        server = BackendServer.start(0);
        AppHost.proxy(server.port());
        // As on a fresh install: no channel list cached by an earlier run.
        ApiRequests.clearResponseCache();
    }

    @After
    public void tearDown() {
        // Clearing the proxy properties keeps later test classes from routing through this closed
        // port.
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static VideoChannelFragment home(MainActivity activity) {
        return (VideoChannelFragment) activity.getSupportFragmentManager().findFragmentByTag("home_tag");
    }

    /** The channel page the user sees. */
    private static VideoFlowFragment page(MainActivity activity) {
        // Several channel pages can be attached at once; the shown one is picked by its
        // user-visible hint, and a page with none set fails the test.
        for (Fragment f : home(activity).getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return (VideoFlowFragment) f;
            }
        }
        throw new AssertionError("no channel page shown");
    }

    private static View row(MainActivity activity, int index) {
        // The index counts laid-out children, so 0 is the topmost row on screen, not the first
        // item of the data.
        return page(activity).recyclerView.getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The view showing text, or null. */
    private static View withText(MainActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text containing the string, ignoring case, so the first view
        // that is actually shown is returned.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** A finger drag across view by (dx, dy) pixels, from its centre, over about 200 ms. */
    private static void drag(View view, float dx, float dy) throws InterruptedException {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // One down, ten moves each a tenth further along, then up at the full offset; for dx 250
        // the moves go 25, 50 and so on to 250.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each step sleeps 20 ms of wall time and idles the looper 100 ms, so the pager and
            // list see a moving finger with time between samples.
            AppHost.run(20);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A call to the stand-in's API as another client makes it. */
    private static JsonObject api(String query) throws IOException {
        // Sent with java.net, which follows the http.proxyHost and http.proxyPort properties, so
        // this reaches the same server as the app.
        try (Reader in = new InputStreamReader(new URL("http://api.videoapp.example/?r=" + query).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    @Test
    public void channelTabsAndSwipesShowEachChannelsVideos() throws Exception {
        MainActivity activity = MainActivityTest.pastSplash();
        AppHost.run(1000);
        // Each channel resource entry is a pair split at |; the part after it is the tab title
        // that must be on screen.
        for (String channel : activity.getResources().getStringArray(R.array.video_channel)) {
            assertNotNull(withText(activity, channel.split("\\|")[1]));
        }
        View row = row(activity, 0);
        assertEquals("搞笑失误合集", text(row, R.id.tv_video_title));
        assertEquals("01:35", text(row, R.id.tv_video_duration));
        assertEquals("小明", text(row, R.id.tv_video_author));
        // With no likes, the count shows the like label in place of a number; the comment count
        // here is 2.
        assertEquals(activity.getString(R.string.like), text(row, R.id.tv_like_count));
        assertEquals("2", text(row, R.id.tv_comment_count));
        // The cover is requested from the stand-in (the image pipeline doesn't finish a fetch under Robolectric).
        assertTrue(((SimpleDraweeView) row.findViewById(R.id.video_cover)).getController().toString().contains("uri=http://img.videoapp.example/cover/v103.png"));

        // Tapping the tab title moves the pager to page 3, whose top row belongs to that channel.
        withText(activity, "教学").performClick();
        AppHost.run(1000);
        assertEquals(3, home(activity).viewPager.getCurrentItem());
        row = row(activity, 0);
        assertEquals("教学 第21课", text(row, R.id.tv_video_title));
        assertEquals("04:30", text(row, R.id.tv_video_duration));
        assertEquals("教练", text(row, R.id.tv_video_author));
        assertEquals("21", text(row, R.id.tv_like_count));
        // No comments yet, so the comment label shows in place of the number.
        assertEquals(activity.getString(R.string.comment), text(row, R.id.tv_comment_count));

        // A 250 pixel drag to the right goes back one page, to 2, and that channel's tab is
        // selected.
        drag(home(activity).viewPager, 250, 0);
        AppHost.run(1000);
        assertEquals(2, home(activity).viewPager.getCurrentItem());
        assertTrue(withText(activity, "搞笑").isSelected());
        // The selected channel's title is the larger one.
        ArrayList<View> tabs = new ArrayList<>();
        home(activity).tabStrip.findViewsWithText(tabs, "搞笑", View.FIND_VIEWS_WITH_TEXT);
        home(activity).tabStrip.findViewsWithText(tabs, "教学", View.FIND_VIEWS_WITH_TEXT);
        // tabs holds the selected title's matches first, then the other's, so this compares the
        // selected size to the unselected one.
        assertTrue(((TextView) tabs.get(0)).getTextSize() > ((TextView) tabs.get(1)).getTextSize());
        assertEquals("巅峰赛第一视角", text(row(activity, 0), R.id.tv_video_title));
    }

    /** The user signed in on an earlier run: the saved account, read at the app's start. */
    private static void signIn(long yyuid) throws Exception {
        // Writes the account prefs a previous run would have left, then drops the LoginManager
        // singleton and inits it again so it reads them as at start.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putLong("yyuid", yyuid).putLong("shortcut_login_time", System.currentTimeMillis()).commit();
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LoginManager.init(app, null);
    }

    @Test
    public void failedFirstLoadRetriesThenPullRefreshesAndScrollingPagesToTheEnd() throws Exception {
        // A proxy port nothing listens on makes the first feed load fail, so the page shows its
        // error view.
        AppHost.proxy(AppHost.deadPort());
        MainActivity activity = MainActivityTest.pastSplash();
        View error = page(activity).getView().findViewById(R.id.ll_error_view);
        assertTrue(error.isShown());
        // With the working proxy back, tapping the error view retries and the feed loads.
        AppHost.proxy(server.port());
        error.performClick();
        AppHost.run(1000);
        assertEquals("搞笑失误合集", text(row(activity, 0), R.id.tv_video_title));
        withText(activity, "教学").performClick();
        AppHost.run(1000);
        VideoFlowFragment page = page(activity);
        // 20 items after the first load; the channel holds 21, as the end of this test shows.
        assertEquals(20, page.adapter.getDataCount());
        // Someone else likes the newest video; pulling the list down shows it.
        assertTrue(api("video/support&yyuid=1002&vid=v421&is_cancel=0").get("result").getAsBoolean());
        // Dragging the list down 400 pixels pulls to refresh, and the top row picks up the like
        // made through api, giving 22.
        drag(page.recyclerView, 0, 400);
        AppHost.run(1000);
        assertEquals("22", text(row(activity, 0), R.id.tv_like_count));

        String noMore = activity.getString(R.string.no_more_data);
        // Drags up until the no-more-data text shows, at most 20 times, so a list that never ends
        // still finishes and fails the asserts.
        for (int i = 0; i < 20 && withText(activity, noMore) == null; i++) {
            drag(page.recyclerView, 0, -1000);
            AppHost.run(500);
        }
        assertEquals(21, page.adapter.getDataCount());
        assertNotNull(withText(activity, noMore));
    }

    @Test
    public void likeAndUndoShowAtOnceAndFailuresRevertWithTheServersMessage() throws Exception {
        // Signed in through saved prefs before the activity exists, as the app reads them at
        // start.
        signIn(10001);
        MainActivity activity = MainActivityTest.pastSplash();
        View row = row(activity, 0);
        View like = row.findViewById(R.id.like_view);
        like.performClick();
        // Selected right after the click, before the looper runs any reply, so the change shows at
        // once.
        assertTrue(like.isSelected());
        AppHost.run(1000);
        assertTrue(row(activity, 0).findViewById(R.id.like_view).isSelected());
        assertEquals("1", text(row(activity, 0), R.id.tv_like_count));
        // The server agrees: the video detail for user 10001 marks v103 as liked.
        JsonObject video = api("video/detail&vid=v103&uid=10001").getAsJsonObject("data").getAsJsonObject("video");
        assertTrue(video.get("is_support").getAsBoolean());

        row(activity, 0).findViewById(R.id.like_view).performClick();
        assertFalse(row(activity, 0).findViewById(R.id.like_view).isSelected());
        AppHost.run(1000);
        assertEquals(activity.getString(R.string.like), text(row(activity, 0), R.id.tv_like_count));

        // Liked meanwhile on another device: the server refuses, the row goes back and says why.
        api("video/support&yyuid=10001&vid=v103&is_cancel=0");
        // The server already has the like, so this new like is refused; the row goes back to
        // unselected and the toast shows the server's message.
        row(activity, 0).findViewById(R.id.like_view).performClick();
        AppHost.run(1000);
        assertFalse(row(activity, 0).findViewById(R.id.like_view).isSelected());
        assertEquals("already liked", AppHost.toastText());

        // No reply at all: the row reverts and the toast shows the app's send failure string.
        AppHost.proxy(AppHost.deadPort());
        row(activity, 0).findViewById(R.id.like_view).performClick();
        AppHost.run(1000);
        assertFalse(row(activity, 0).findViewById(R.id.like_view).isSelected());
        assertEquals(activity.getString(R.string.send_fail), AppHost.toastText());
    }

    @Test
    public void rowOpensDetailCommentsAuthorAndShare() throws Exception {
        // As a new user: the guide fades in and is left for the feed.
        PrefsStore.putBoolean("is_first_start_app", true);
        // Built directly rather than through pastSplash, so the guide for a first start is shown
        // and then finished by its button.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_finish_guide).performClick();
        AppHost.run(2500);
        View row = row(activity, 0);
        row.findViewById(R.id.tv_comment_count).performClick();
        // Each click is read back with getNextStartedActivity, which takes the oldest intent not
        // yet read, so they are checked in click order.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v103", started.getStringExtra("vid"));
        assertTrue(started.getBooleanExtra("scroll_to_comment", false));

        row.findViewById(R.id.author_view).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("user_id"));

        // A tap on the row itself opens the same detail without the scroll-to-comment flag.
        row.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v103", started.getStringExtra("vid"));
        assertFalse(started.getBooleanExtra("scroll_to_comment", true));

        row.findViewById(R.id.btn_share).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("搞笑失误合集", started.getStringExtra("title"));
        assertEquals("http://share.videoapp.example/video/v103", started.getStringExtra("url"));
        // The share intent is started for real to check that its panel's background is fully
        // opaque, alpha 255.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        View panel = (View) share.findViewById(duowan.com.sharesdk.IdRes.gridlayout).getParent();
        assertEquals(255, panel.getBackground().getAlpha());
    }

    private static int screenY(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[1];
    }

    @Test
    public void autoPlaysTheMostVisibleVideoOnWifiAndReports() throws Exception {
        // The connectivity shadow is set to a connected Wi-Fi network before the activity starts,
        // so auto-play on Wi-Fi applies from the first load.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        MainActivity activity = MainActivityTest.pastSplash();
        VideoFlowFragment page = page(activity);
        assertEquals(View.VISIBLE, page.overlayContainer.getVisibility());
        assertEquals("v103", page.currentVideo.vid);
        // The player waits for a Surface, which giveSurface supplies as a device's compositor
        // would; then v103 plays and its play count on the server becomes 34.
        AppHost.giveSurface(page.overlayContainer);
        AppHost.run(1000);
        assertTrue(page.getPlayerView().isPlaying());
        assertEquals("34", api("video/detail&vid=v103").getAsJsonObject("data").getAsJsonObject("video").get("video_play_num").getAsString());

        View bar = page.overlayContainer.findViewById(R.id.vhuya_bottom_bar);
        boolean controls = bar.isShown();
        row(activity, 0).findViewById(R.id.video_cover).performClick();
        AppHost.run(400);
        assertEquals(!controls, bar.isShown());
        // The player tells taps apart by the wall clock: the single tap's 300 ms window closes first.
        Thread.sleep(310);
        // Two taps with no time between are a double tap: full screen hides the tab bar and puts
        // the overlay at y 0, and the full-screen button brings the tab bar back.
        row(activity, 0).findViewById(R.id.video_cover).performClick();
        row(activity, 0).findViewById(R.id.video_cover).performClick();
        AppHost.run(400);
        assertEquals(View.GONE, activity.findViewById(R.id.main_tab_container).getVisibility());
        assertEquals(0, screenY(page.overlayContainer));
        page.overlayContainer.findViewById(R.id.vhuya_btn_full_screen).performClick();
        AppHost.run(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_tab_container).getVisibility());

        // The player follows the row's cover, pauses once the row has left, then the next row plays.
        drag(page.recyclerView, 0, -100);
        AppHost.run(1000);
        assertEquals(screenY(row(activity, 0).findViewById(R.id.video_cover)), screenY(page.overlayContainer));
        // A 450 pixel drag moves the first row off, pausing at once while v103 is still the
        // current video; after 2 s another video takes over and needs a new Surface.
        drag(page.recyclerView, 0, -450);
        assertFalse(page.getPlayerView().isPlaying());
        assertEquals("v103", page.currentVideo.vid);
        AppHost.run(2000);
        assertFalse("v103".equals(page.currentVideo.vid));
        AppHost.giveSurface(page.overlayContainer);
        AppHost.run(1000);
        assertTrue(page.getPlayerView().isPlaying());
        boolean reported = false;
        // A progress report for v103 with totalSecond=95 must be among the server's reports.
        for (String report : server.reports) {
            reported |= report.startsWith("p2p.v.example/video/report?vid=v103&") && report.contains("&totalSecond=95&");
        }
        assertTrue(reported);
    }

    @Test
    public void onMobileDataAutoPlaysOnlyWithTheSettingOnAndLoopsAtTheEnd() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi is removed and mobile data made active, and auto-play on mobile data is off with
        // the guide already seen, so the page starts with no current video.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        PrefsStore.putBoolean("is_first_start_app", false);
        PrefsStore.putBoolean("video_auto_play", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.run(2500);
        VideoFlowFragment page = page(controller.get());
        assertNull(page.currentVideo);
        // Back from the settings with auto-play on mobile data switched on.
        PrefsStore.putBoolean("video_auto_play", true);
        // Pausing and resuming, as when coming back from settings, makes the page read the setting
        // again and pick v103.
        controller.pause().resume();
        AppHost.run(1500);
        assertEquals("v103", page.currentVideo.vid);
        AppHost.giveSurface(page.overlayContainer);
        AppHost.run(1000);
        assertTrue(page.getPlayerView().isPlaying());
        // Seeking to 94 s, close to the totalSecond of 95 reported for this video, and running 3 s
        // lets it reach the end; still playing below 3 s means it looped.
        page.getPlayerView().seekTo(94000);
        AppHost.run(3000);
        assertTrue(page.getPlayerView().isPlaying());
        assertTrue(page.getPlayerView().getCurrentPosition() < 3000);
        // The app goes to the background, so the loop ends before the next test.
        controller.pause();
        // Put back off so a later test starting the activity on mobile data does not auto-play.
        PrefsStore.putBoolean("video_auto_play", false);
    }
}
