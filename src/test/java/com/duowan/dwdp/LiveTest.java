/*
 * Robolectric tests that drive the Live tab of MainActivity and the screens it launches (the
 * upcoming list, the match page, login and share) against a BackendServer that each test starts
 * afresh and reaches through AppHost.proxy. Each test calls AppHost.prepare and
 * MainActivityTest.pastSplash, clicks a view, takes the Intent it started, builds the target
 * activity from that Intent, and advances the main looper with AppHost.run so replies land. The
 * @Before and @After pair gives every test its own server, and afterwards clears the proxy
 * properties and any sign-in. signIn runs a separate SignInServer that is reachable only while
 * that helper runs.
 */
package com.duowan.dwdp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duowan.dwdp.api.event.GetLiveListEvent;
import com.duowan.dwdp.api.model.LiveModel;
import com.duowan.dwdp.api.model.LiveUpcomingModel;
import com.duowan.dwdp.api.model.LiveVideoModel;
import com.duowan.dwdp.update.TimeFormatter;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;
import com.duowan.login.LoginManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;
import duowan.com.sharesdk.ShareActivity;
import udbserver.SignInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Live tab and the live screens, from MainActivity against the stand-in back end. Same sandbox
 * settings as MainActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
    /** A back end of the test's own, with fresh state, that the app reaches as its HTTP proxy. */
    private BackendServer server;

    /**
     * Starts the server before any activity exists, so the very first request the app makes goes
     * to it; the port actually used is read back with server.port().
     */
    @Before
    public void startBackEnd() throws Exception {
        server = BackendServer.start(0);
        AppHost.proxy(server.port());
    }

    @After
    public void stopBackEnd() {
        // Sign-ins outlive a test in the sandbox's statics: later tests start signed out.
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logout();
        }
        // Clearing both proxy properties after the server stops means the next test's @Before sets
        // the proxy from nothing rather than inheriting a port that no longer answers.
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Waits 1000 ms so the tab's list request can finish before the fragment is looked up by its
     * tag; if the tab is not registered under "live_tag" this returns null and callers fail on
     * first use.
     */
    private static LiveFragment liveTab(MainActivity activity) throws Exception {
        activity.findViewById(R.id.main_tab_live).performClick();
        AppHost.run(1000);
        return (LiveFragment) activity.getSupportFragmentManager().findFragmentByTag("live_tag");
    }

    private static LiveListViewHolder row(LiveFragment live, int position) throws Exception {
        // RecyclerView only binds holders for positions it has laid out, so the row is scrolled
        // into view and given 100 ms for layout; otherwise findViewHolderForAdapterPosition
        // returns null.
        live.recyclerView.scrollToPosition(position);
        AppHost.run(100);
        return (LiveListViewHolder) live.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View upcomingRow(UpcomingLiveFragment list, int position) throws Exception {
        list.recyclerView.scrollToPosition(position);
        AppHost.run(100);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the live match m1 from the Live tab. */
    private static LiveDetailActivity openMatch(MainActivity activity) throws Exception {
        // Position 1 is m1, because the list puts m3 first. Robolectric only records the started
        // Intent, so the detail activity is built from it by hand, and 2000 ms lets its requests
        // complete.
        Intent intent = clicked(activity, row(liveTab(activity), 1).liveItemView);
        LiveDetailActivity page = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        AppHost.run(2000);
        return page;
    }

    /** Signs alice in on the login screen the app opened, against the stand-in sign-in server. */
    private static void signIn(Intent login) throws Exception {
        // The account file supplies the alice credentials typed below; the two udb properties are
        // set before LoginActivity is built so that the login flow reaches this server.
        SignInServer server = new SignInServer(0, 0, new File("stubs/udbserver/accounts.txt"));
        System.setProperty("udb.server", server.address());
        System.setProperty("udb.iplist", server.ipListUrl());
        try {
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            ((TextView) screen.findViewById(R.id.et_account)).setText("alice");
            ((TextView) screen.findViewById(R.id.et_password)).setText("alice-pass");
            screen.findViewById(R.id.btn_login).performClick();
            // Polls at most 100 times at 100 ms, about 10 s of looper time, until the login screen
            // finishes; the assertion then checks that the account really signed in rather than
            // that the wait merely timed out.
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                AppHost.run(100);
            }
            assertTrue(CurrentAccountHolder.getCurrentAccount().isLoggedIn());
        } finally {
            // In finally, so the server is closed and the properties are removed even when the
            // sign-in assertion fails.
            server.close();
            System.clearProperty("udb.server");
            System.clearProperty("udb.iplist");
        }
    }

    /** The title the banner shows, or null while it slides. */
    private static String shown(LiveUpcomingView banner) {
        // The panel at rest has translationY 0; while the two panels slide, neither is at 0 and
        // the result is null. If both were at 0, upcomingView1 would win.
        View shown = banner.upcomingView1.getTranslationY() == 0 ? banner.upcomingView1
                : banner.upcomingView2.getTranslationY() == 0 ? banner.upcomingView2 : null;
        return shown == banner.upcomingView1 ? banner.title1.getText().toString()
                : shown == banner.upcomingView2 ? banner.title2.getText().toString() : null;
    }

    private static ArrayList<String> titles(ArrayList<LiveUpcomingModel> upcoming) {
        ArrayList<String> titles = new ArrayList<>();
        for (LiveUpcomingModel match : upcoming) {
            titles.add(match.title);
        }
        return titles;
    }

    private static Intent clicked(Activity activity, View view) {
        view.performClick();
        // getNextStartedActivity consumes the recorded Intent, so each click must be read once; it
        // is null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void liveTabListsCurrentUpcomingAndHistoryAndRefreshes() throws Exception {
        AppHost.prepare();
        MainActivity activity = MainActivityTest.pastSplash();
        LiveFragment live = liveTab(activity);
        LoadMoreAdapter adapter = live.adapter;
        // m3 starts before m1; m4 ended after m2: the server lists both the other way round.
        assertEquals(2, live.liveCount);
        assertEquals("m3", ((LiveModel) adapter.getItem(0)).match_pid);
        assertEquals("m1", ((LiveModel) adapter.getItem(1)).match_pid);
        // Item 2 is a single banner row that holds all 31 upcoming matches as one list, and item 3
        // is the history section header string, so the history matches start at index 4.
        assertEquals(31, ((ArrayList) adapter.getItem(2)).size());
        assertEquals(activity.getString(R.string.section_live_history), adapter.getItem(3));
        assertEquals("m4", ((LiveModel) adapter.getItem(4)).match_pid);
        assertEquals("m2", ((LiveModel) adapter.getItem(5)).match_pid);
        // The banner shows the next match each 4 s.
        LiveUpcomingView banner = row(live, 2).upcomingView;
        ArrayList<LiveUpcomingModel> upcoming = (ArrayList<LiveUpcomingModel>) adapter.getItem(2);
        // The banner may be mid-slide when the row is first bound, so the loop waits until one
        // panel is at rest before taking the baseline title.
        while (shown(banner) == null) {
            AppHost.run(100);
        }
        String before = shown(banner);
        AppHost.run(4000);
        // The new title must come from the same upcoming list and differ from the baseline, which
        // shows that the banner moved to another match rather than only redrawing.
        assertTrue(titles(upcoming).contains(shown(banner)));
        assertNotEquals(before, shown(banner));

        assertEquals(View.VISIBLE, row(live, 1).liveItemView.getVisibility());
        assertEquals(View.VISIBLE, row(live, 3).sectionView.getVisibility());
        assertEquals(View.VISIBLE, row(live, 5).historyView.getVisibility());

        // A pull reloads the list.
        Object first = adapter.getItem(0);
        View pull = live.refreshLayout;
        // A synthetic drag: down at y=100, then 30 moves from y=120 to 700 in steps of 20 with
        // event times t+y, then up at 700, a 600 px pull that is far enough to start a refresh.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(live.refreshLayout.isRefreshing());
        AppHost.run(1000);
        assertFalse(live.refreshLayout.isRefreshing());
        // assertNotSame shows that the items were replaced by newly parsed objects, while the next
        // line shows the reloaded order is unchanged.
        assertNotSame(first, adapter.getItem(0));
        assertEquals("m3", ((LiveModel) adapter.getItem(0)).match_pid);

        // No upcoming matches: the list shows without the banner.
        GetLiveListEvent.GetLiveListRsp empty = new Gson().fromJson(
                "{\"result\":true,\"code\":0,\"data\":{\"list\":[],\"history\":[],\"match_announce\":[]}}",
                GetLiveListEvent.GetLiveListRsp.class);
        // Posting the event on EventBus hands the fragment an empty response without a server
        // round trip, testing how it rebuilds the list from whatever arrives.
        EventBus.getDefault().post(new GetLiveListEvent(new GetLiveListEvent.GetLiveListReq(), empty));
        AppHost.run(500);
        // With all three arrays empty only one item is left, the section header, which then sits
        // at row 0.
        assertEquals(1, adapter.getDataCount());
        assertEquals(View.VISIBLE, row(live, 0).sectionView.getVisibility());
    }

    @Test
    public void liveRowsOpenTheMatchOrTheUpcomingList() throws Exception {
        AppHost.prepare();
        MainActivity activity = MainActivityTest.pastSplash();
        LiveFragment live = liveTab(activity);
        // Row 0 is m3, a match that has not started, so its row opens the upcoming list instead of
        // the detail page; m1 and the history match m2 open the detail page with their id in
        // "live_id".
        Intent notStarted = clicked(activity, row(live, 0).liveItemView);
        assertEquals(LiveUpcomingActivity.class.getName(), notStarted.getComponent().getClassName());
        Intent current = clicked(activity, row(live, 1).liveItemView);
        assertEquals(LiveDetailActivity.class.getName(), current.getComponent().getClassName());
        assertEquals("m1", current.getStringExtra("live_id"));
        Intent banner = clicked(activity, row(live, 2).upcomingView);
        assertEquals(LiveUpcomingActivity.class.getName(), banner.getComponent().getClassName());
        Intent history = clicked(activity, row(live, 5).historyView);
        assertEquals(LiveDetailActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("m2", history.getStringExtra("live_id"));
    }

    @Test
    public void upcomingListGroupsByDaySubscribesAfterTheAnswerAndPages() throws Exception {
        AppHost.prepare();
        MainActivity activity = MainActivityTest.pastSplash();
        // Signed out on purpose, so the first subscribe tap has to route to the login screen.
        LoginManager.getInstance().logout();
        Intent intent = clicked(activity, row(liveTab(activity), 2).upcomingView);
        LiveUpcomingActivity screen = Robolectric.buildActivity(LiveUpcomingActivity.class, intent).setup().get();
        AppHost.run(1000);
        UpcomingLiveFragment list = (UpcomingLiveFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The first page holds 30 matches, one fewer than the banner's 31; the last one arrives
        // only when the list pages (see the end of this test).
        assertEquals(30, list.adapter.getDataCount());
        for (int i = 0; i < 4; i++) {
            LiveUpcomingModel match = (LiveUpcomingModel) list.adapter.getItem(i);
            View row = upcomingRow(list, i);
            assertEquals(match.home_team_info.team_name, text(row, R.id.tv_team_name_1));
            assertEquals(match.guest_team_info.team_name, text(row, R.id.tv_team_name_2));
            assertTrue(((SimpleDraweeView) row.findViewById(R.id.team_cover_2)).hasController());
            // The day header shows on row 0 and on any row whose day differs from the previous
            // row's; start_time is in seconds, and the 1000L factor turns it into long
            // milliseconds for isSameDay.
            boolean newDay = i == 0 || !TimeFormatter.isSameDay(match.start_time * 1000L,
                    ((LiveUpcomingModel) list.adapter.getItem(i - 1)).start_time * 1000L);
            assertEquals(newDay, row.findViewById(R.id.tv_live_time).getVisibility() == View.VISIBLE);
        }

        Intent login = clicked(screen, upcomingRow(list, 0).findViewById(R.id.btn_subscribe));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn(login);
        View first = upcomingRow(list, 0);
        first.findViewById(R.id.btn_subscribe).performClick();
        // Right after the tap the label still reads subscribe: the row changes only once the
        // server answers, which the 1000 ms run below allows.
        assertEquals(screen.getString(R.string.live_subscribe), text(first, R.id.btn_subscribe));
        AppHost.run(1000);
        assertEquals(screen.getString(R.string.live_un_subscribe), text(upcomingRow(list, 0), R.id.btn_subscribe));
        assertTrue(upcomingRow(list, 0).findViewById(R.id.btn_subscribe).isSelected());
        // A second tap on the now-selected button unsubscribes, and after the answer the label is
        // back to subscribe.
        upcomingRow(list, 0).findViewById(R.id.btn_subscribe).performClick();
        AppHost.run(1000);
        assertEquals(screen.getString(R.string.live_subscribe), text(upcomingRow(list, 0), R.id.btn_subscribe));
        // No reply at all: the row stays and a toast says the request was not sent.
        AppHost.proxy(AppHost.deadPort());
        upcomingRow(list, 0).findViewById(R.id.btn_subscribe).performClick();
        AppHost.run(1000);
        assertEquals(screen.getString(R.string.live_subscribe), text(upcomingRow(list, 0), R.id.btn_subscribe));
        assertEquals(screen.getString(R.string.send_fail), AppHost.toastText());
        // The proxy is restored before paging, or the load-more request would fail as well.
        AppHost.proxy(server.port());

        // Scrolling to position 30, the end of the first page, triggers the next-page request,
        // which adds the 31st match.
        list.recyclerView.smoothScrollToPosition(30);
        AppHost.run(2000);
        assertEquals(31, list.adapter.getDataCount());
    }

    @Test
    public void matchPageShowsTitleCountVideosPlaysAndTellsOfNewVideos() throws Exception {
        AppHost.prepare();
        LiveDetailActivity page = openMatch(MainActivityTest.pastSplash());
        LiveDetailFragment match = page.liveFragment;
        assertEquals("红队  2-1  蓝队", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(page.getString(R.string.live_watch_num_format, 532), text(page.getWindow().getDecorView(), R.id.tv_watch_num));
        assertEquals(2, match.adapter.getDataCount());
        assertEquals("第二局 大龙团", ((LiveVideoModel) match.adapter.getItem(0)).title);
        // A tap plays the video in its row; a double tap on it goes fullscreen.
        View row = match.layoutManager.findViewByPosition(1);
        row.findViewById(R.id.live_cover).performClick();
        // The player view gets a surface so playback can begin; the loop then waits at most 50 ×
        // 100 ms for isPlaying.
        AppHost.giveSurface(match.getPlayerView());
        for (int i = 0; i < 50 && !match.getPlayerView().isPlaying(); i++) {
            AppHost.run(100);
        }
        assertTrue(match.getPlayerView().isPlaying());
        assertEquals(View.VISIBLE, match.overlayContainer.getVisibility());
        assertTrue(match.layoutManager.findViewByPosition(1).findViewById(R.id.tv_live_time).isSelected());
        // Two taps with no looper time between them count as a double tap, which enters fullscreen
        // and hides the title bar and the footer.
        row.findViewById(R.id.live_cover).performClick();
        row.findViewById(R.id.live_cover).performClick();
        AppHost.run(500);
        assertEquals(View.GONE, page.findViewById(R.id.ll_title_bar).getVisibility());
        assertEquals(View.GONE, match.footerContainer.getVisibility());

        server.publishMatchVideo("m1", "v903", "第三局 决胜团");
        // Moving the main looper's clock forward by five minutes lets the page's periodic check
        // for new videos run and pick up v903.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AppHost.run(1000);
        View notice = page.noticeView;
        assertTrue(notice.isShown());
        assertEquals(page.getString(R.string.live_new_video_format, "第三局 决胜团"), text(notice, R.id.tv_notice));
        // Tapping the notice hides it and reloads the list, so the new video appears on top and
        // the count goes from 2 to 3.
        notice.performClick();
        AppHost.run(1000);
        assertFalse(notice.isShown());
        assertEquals(3, match.adapter.getDataCount());
        assertEquals("第三局 决胜团", ((LiveVideoModel) match.adapter.getItem(0)).title);
    }

    @Test
    public void aMatchOpenedWithoutVideosStillTellsOfTheFirstNewOne() throws Exception {
        AppHost.prepare();
        MainActivity activity = MainActivityTest.pastSplash();
        // Row 4 is the history match m4, which has no videos at first.
        Intent intent = clicked(activity, row(liveTab(activity), 4).historyView);
        LiveDetailActivity page = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        AppHost.run(2000);
        assertEquals(0, page.liveFragment.adapter.getDataCount());

        server.publishMatchVideo("m4", "v921", "赛后集锦");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AppHost.run(1000);
        assertTrue(page.noticeView.isShown());
        // The notice appears even with an empty list, yet nothing is inserted until the notice is
        // tapped, so the count stays 0.
        assertEquals(0, page.liveFragment.adapter.getDataCount());
    }

    @Test
    public void liveCommentsToggleAndSendingAddsOneOnTop() throws Exception {
        AppHost.prepare();
        MainActivity activity = MainActivityTest.pastSplash();
        LoginManager.getInstance().logout();
        LiveDetailActivity page = openMatch(activity);
        CommentPanelView panel = page.liveFragment.commentPanel;
        int count = Integer.parseInt(text(panel, R.id.tv_comment_count));
        // The comment list stays hidden until the count is tapped; once shown, it holds exactly as
        // many comments as the count said.
        assertEquals(View.GONE, panel.recyclerView.getVisibility());
        panel.findViewById(R.id.tv_comment_count).performClick();
        assertEquals(View.VISIBLE, panel.recyclerView.getVisibility());
        assertEquals(count, panel.getComments().size());

        ((TextView) panel.findViewById(R.id.et_comment)).setText("决胜局加油");
        // Sending while signed out opens the login screen instead of posting; after signIn the
        // same text is sent again.
        Intent login = clicked(page, panel.findViewById(R.id.tv_send));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        signIn(login);
        panel.findViewById(R.id.tv_send).performClick();
        AppHost.run(1000);
        // After the reply the count goes up by one and the new comment is placed at index 0, above
        // the older ones.
        assertEquals(String.valueOf(count + 1), text(panel, R.id.tv_comment_count));
        assertEquals("决胜局加油", panel.getComments().get(0).contents);
    }

    @Test
    public void shareOffersTheMatchTitleAndTheServersUrl() throws Exception {
        AppHost.prepare();
        LiveDetailActivity page = openMatch(MainActivityTest.pastSplash());
        // The share screen receives the match's title and its page URL as "title" and "url" extras
        // from the match data the server sent.
        Intent share = clicked(page, page.findViewById(R.id.iv_share));
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("春季赛 第3周", share.getStringExtra("title"));
        assertEquals("http://m.v.stream.example/match/m1.html", share.getStringExtra("url"));
    }

    @Test
    public void bannerStopsFlippingWhenDetached() throws Exception {
        AppHost.prepare();
        MainActivity activity = MainActivityTest.pastSplash();
        LiveUpcomingView banner = row(liveTab(activity), 2).upcomingView;
        // While attached, the banner keeps scrollRunnable posted on its handler so the next flip
        // is always pending.
        assertTrue(banner.handler.hasCallbacks(banner.scrollRunnable));
        // removeViewImmediate detaches the decor view synchronously, so the detach callbacks have
        // run before the assertions and the pending flip is gone.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        assertFalse(banner.isAttachedToWindow());
        assertFalse(banner.handler.hasCallbacks(banner.scrollRunnable));
    }
}
