/*
 * Checks the Mine tab of MainActivity end to end: sign-in through LoginActivity against a
 * SignInServer, the profile header, the user center, profile editing, the user's own lists and the
 * settings screen. Before each test a SignInServer starts from a temp accounts file, and the login
 * module's static singletons are reset by reflection. After each test the account is signed out,
 * the server closed and the system properties cleared. Tests reach the tab through mineTab and
 * sign in with signIn. They follow each started intent with open, which builds the next Activity
 * from it, and poll with waitFor.
 */
package com.duowan.dwdp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.event.UserTokenReportEvent;
import com.duowan.dwdp.update.CacheManager;
import com.duowan.dwdp.update.PrefsStore;
import com.duowan.dwdp.view.ScrollableViewPager;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;
import com.duowan.login.LoginManager;
import com.duowan.login.api.UdbLogin;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.hdpush.api.PushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import udbserver.SignInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab's jobs, from MainActivity against the stand-in back end and sign-in server. Each
 * test signs in its own account, so the back end's state (shared by the JVM) and Volley's cache
 * don't carry over between them. Same settings as MainActivityTest, so both share one sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {

    /**
     * Created fresh in startSignIn for every test and closed in stopSignIn.
     */
    private SignInServer signInServer;

    /** The token reports the app sends, and the exceptions of the app's event handlers. */
    public static class Events {
        /**
         * Last token report received; null until one is posted while this object is registered.
         */
        UserTokenReportEvent lastReport;
        /**
         * Last user info event received, inspected by its request type.
         */
        GetUserInfoEvent lastInfo;
        /**
         * Each exception that EventBus posts as a SubscriberExceptionEvent while this object is
         * registered; an empty list means no subscriber threw.
         */
        final List<Throwable> failures = new ArrayList<>();

        /**
         * EventBus finds these public onEvent methods by reflection and calls the one whose
         * parameter type matches the posted event.
         */
        public void onEvent(GetUserInfoEvent event) {
            lastInfo = event;
        }

        public void onEvent(UserTokenReportEvent event) {
            lastReport = event;
        }

        public void onEvent(SubscriberExceptionEvent event) {
            failures.add(event.throwable);
        }
    }

    @Before
    public void startSignIn() throws Exception {
        // A new temp file per test, so the account list is not shared between runs; deleteOnExit
        // removes it when the JVM ends.
        File accounts = File.createTempFile("accounts", ".txt");
        accounts.deleteOnExit();
        // Seed users of the back end (1001 小明, 1002 阿杰) and a new one it hasn't seen.
        Files.write(accounts.toPath(), Arrays.asList("xiaoming pass 1001 none", "ajie pass 1002 none",
                "newbie3 pass 20003 none", "newbie4 pass 20004 none", "newbie6 pass 20006 none"));
        // Each account line gives a login name, the password that signIn types, and the user id
        // the app later reports, as the 1001 check in the header test shows.
        signInServer = new SignInServer(0, 0, accounts);
        // The server's addresses go into system properties, which stopSignIn removes so they don't
        // reach the next test class.
        System.setProperty("udb.server", signInServer.address());
        System.setProperty("udb.iplist", signInServer.ipListUrl());
        // A new process: the login module's once-only statics start empty.
        setStatic(LoginManager.class, "instance", null);
        setStatic(UdbLogin.class, "initialized", false);
        setStatic(UdbLogin.class, "callback", null);
    }

    @After
    public void stopSignIn() throws Exception {
        // Signing out only when signed in keeps the next test starting from the logged-out header.
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            LoginManager.getInstance().logout();
        }
        signInServer.close();
        System.clearProperty("udb.server");
        System.clearProperty("udb.iplist");
        // A test may point the HTTP proxy at a dead port through AppHost.proxy; clearing it keeps
        // that setting out of later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Writes a static field by reflection with null as the receiver. setAccessible lets it reach
     * private fields, and it throws NoSuchFieldException if the name is absent.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Prepares the host, passes the splash through MainActivityTest.pastSplash, selects the Mine
     * tab and gives it 300 ms to show.
     */
    private static MainActivity mineTab() throws Exception {
        AppHost.prepare();
        MainActivity main = MainActivityTest.pastSplash();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppHost.run(300);
        return main;
    }

    /** Signs in from the Mine header's login prompt, then lets the profile load. */
    private static void signIn(MainActivity main, String user) throws Exception {
        main.findViewById(R.id.to_login_view).performClick();
        // open pops the intent that the login prompt started and builds LoginActivity from it.
        LoginActivity login = (LoginActivity) open(main);
        ((TextView) login.findViewById(R.id.et_account)).setText(user);
        ((TextView) login.findViewById(R.id.et_password)).setText("pass");
        login.findViewById(R.id.btn_login).performClick();
        // Waiting first for the login screen to finish and then for a non-empty nickname means the
        // profile request has answered, not just the sign-in.
        waitFor(login::isFinishing);
        waitFor(() -> text(main, R.id.user_nickname).length() > 0);
    }

    /**
     * Checks up to 100 times with AppHost.run(100) between checks, about 10 s of app time, then
     * asserts once more so a condition that never holds fails the test. The condition can run 101
     * times, so it should not change state.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            AppHost.run(100);
        }
        assertTrue(condition.call());
    }

    /** Builds the activity that {@code from} started last, as Android would. */
    private static Activity open(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second open on
        // the same activity needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(c, intent).setup().get();
        // A 1000 ms run lets the new screen's first requests go out before the caller reads it.
        AppHost.run(1000);
        return activity;
    }

    /**
     * Gives the class name of the next started activity and consumes that intent, so each call
     * sees only the newest start.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row of the activity's list whose view id shows text, once the list shows it. */
    private static View row(Activity activity, int id, String text) throws Exception {
        // Only children the RecyclerView has laid out are searched, so a row off screen is not
        // found.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // A one-slot array lets the lambda store the match; when several rows match, the last one
        // in child order wins.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View view = list.getChildAt(i).findViewById(id);
                if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits until the empty-state layout is visible, then returns its message text.
     */
    private static String emptyText(View root) throws Exception {
        waitFor(() -> root.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
        return text(root, R.id.tv_empty_view);
    }

    @Test
    public void headerOffersLoginThenShowsTheServerProfileAndReportsThePushToken() throws Exception {
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_login_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_info).getVisibility());
        // While signed out, each of these rows starts LoginActivity; started() pops each intent,
        // so every check sees its own.
        for (int rowId : new int[] {R.id.my_upload, R.id.my_comment, R.id.my_message}) {
            main.findViewById(rowId).performClick();
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        // The token must exist before sign-in so that the report sent afterwards carries it.
        waitFor(() -> PushClient.getInstance().getToken() != null);
        Events events = new Events();
        // Registered before signing in so the report is not missed, and unregistered in finally so
        // this subscriber does not stay on the default bus for later tests.
        EventBus.getDefault().register(events);
        try {
            signIn(main, "xiaoming");
            waitFor(() -> events.lastReport != null);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(View.GONE, main.findViewById(R.id.to_login_view).getVisibility());
        // These values come from the seeded profile of user 1001 on the back end, including an
        // avatar path ending in that id.
        assertEquals("小明", text(main, R.id.user_nickname));
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.user_avatar)).getController().toString().contains("/avatar/1001.png"));
        assertEquals("只看精彩操作", text(main, R.id.user_signature));
        assertEquals("1", text(main, R.id.user_follow_count));
        assertEquals("1", text(main, R.id.user_fan_count));
        assertTrue(events.lastReport.isSuccess());
        // The report pairs the signed-in user id with the same push token that PushClient holds.
        assertEquals("1001", events.lastReport.req.yyuid);
        assertEquals(PushClient.getInstance().getToken(), events.lastReport.req.token);
    }

    @Test
    public void userCenterPagesFollowTheTabsAndFollowingChangesLabelAndCounts() throws Exception {
        MainActivity main = mineTab();
        signIn(main, "ajie");
        main.findViewById(R.id.my_message).performClick();
        Activity messages = open(main);
        // Taps the author name in a row of the messages list, which opens that user's center.
        row(messages, R.id.tv_author, "赛事官方").findViewById(R.id.tv_author).performClick();
        Activity center = open(messages);
        waitFor(() -> "赛事官方".equals(text(center, R.id.user_nickname)));
        // This account already follows that user, so the label shows the unfollow wording and the
        // fan count is 2, while the like count reads 0.
        assertEquals("取消关注", text(center, R.id.tv_follow_label));
        assertEquals("2", text(center, R.id.user_fan_count));
        assertFalse("0".equals(text(center, R.id.tv_upload_count)));
        assertEquals("0", text(center, R.id.tv_like_count));

        ScrollableViewPager pager = (ScrollableViewPager) center.findViewById(R.id.viewpager);
        // Tabs and pager stay in step both ways: tapping the like tab moves the pager to page 1,
        // and setting page 0 selects the upload tab again.
        assertTrue(center.findViewById(R.id.tab_upload).isSelected());
        center.findViewById(R.id.tab_like).performClick();
        AppHost.run(1000);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(center.findViewById(R.id.tab_upload).isSelected());
        pager.setCurrentItem(0);
        AppHost.run(500);
        assertTrue(center.findViewById(R.id.tab_upload).isSelected());
        assertFalse(center.findViewById(R.id.tab_like).isSelected());
        // Every page is cast to VideoFlowFragment. The upload page has data and no empty view, and
        // the like page shows its empty message.
        for (Fragment page : ((android.support.v4.app.FragmentActivity) center).getSupportFragmentManager().getFragments()) {
            VideoFlowFragment list = (VideoFlowFragment) page;
            if (list instanceof VideoUploadFragment) {
                assertEquals(View.GONE, list.getView().findViewById(R.id.ll_empty_view).getVisibility());
                assertTrue(list.adapter.getDataCount() > 0);
            } else {
                assertEquals("还没有喜欢的视频", emptyText(list.getView()));
            }
        }

        // Each tap toggles following: first the label turns to follow and the fan count falls to
        // 1, then it returns to unfollow and 2.
        center.findViewById(R.id.follow_view).performClick();
        waitFor(() -> "关注".equals(text(center, R.id.tv_follow_label)) && "1".equals(text(center, R.id.user_fan_count)));
        center.findViewById(R.id.follow_view).performClick();
        waitFor(() -> "取消关注".equals(text(center, R.id.tv_follow_label)) && "2".equals(text(center, R.id.user_fan_count)));

        // No reply at all: the label stays and a toast says the request was not sent.
        AppHost.proxy(AppHost.deadPort());
        // With the proxy on a dead port the request gets no reply, so the label is unchanged after
        // 1000 ms and the send_fail toast shows.
        center.findViewById(R.id.follow_view).performClick();
        AppHost.run(1000);
        assertEquals("取消关注", text(center, R.id.tv_follow_label));
        assertEquals(center.getString(R.string.send_fail), AppHost.toastText());
    }

    @Test
    public void profileEditSavesNicknameAndUploadsTheAvatar() throws Exception {
        MainActivity main = mineTab();
        signIn(main, "newbie3");
        main.findViewById(R.id.user_info).performClick();
        Activity edit = open(main);
        // A new account's nickname is the default built from its user id 20003.
        waitFor(() -> "用户20003".equals(text(edit, R.id.my_setting_edit_nickname)));

        edit.findViewById(R.id.edit_nickname).performClick();
        Activity item = open(edit);
        TextView input = (TextView) item.findViewById(R.id.et_content);
        assertEquals("用户20003", input.getText().toString());
        // The counter shows what is left of 150 characters: the 7-character default leaves 143, an
        // empty field 150, and the 4-character new name 146.
        assertEquals("143", text(item, R.id.tv_remain_count));
        long now = SystemClock.uptimeMillis();
        // A down event 12 px from the right edge at mid-height empties the field, as the next
        // check shows.
        input.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, input.getWidth() - 12, input.getHeight() / 2f, 0));
        assertEquals("", input.getText().toString());
        assertEquals("150", text(item, R.id.tv_remain_count));
        input.setText("新的昵称");
        assertEquals("146", text(item, R.id.tv_remain_count));
        // Submitting closes the item screen, and the new name reaches both the edit screen and the
        // Mine header.
        item.findViewById(R.id.btn_submit).performClick();
        waitFor(item::isFinishing);
        waitFor(() -> "新的昵称".equals(text(edit, R.id.my_setting_edit_nickname)));
        assertEquals("新的昵称", text(main, R.id.user_nickname));

        // The gallery returns a picture; it is uploaded and becomes the avatar.
        edit.findViewById(R.id.edit_avatar).performClick();
        // The avatar choice is a popup; its dialog_cancel button is the one that starts the
        // gallery pick for a result.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.dialog_cancel).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands a file URI back as the gallery's answer; the app uploads the file
        // and stores the URL it gets back.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/backend/data/avatar.png"))));
        // The stored avatar URL contains /upload/ once the server has answered; the extra 1000 ms
        // lets both screens load it.
        waitFor(() -> PrefsStore.getString("user_avatar").contains("/upload/"));
        AppHost.run(1000);
        String avatar = PrefsStore.getString("user_avatar");
        assertTrue(((SimpleDraweeView) edit.findViewById(R.id.my_setting_edit_avatar)).getController().toString().contains(avatar));
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.user_avatar)).getController().toString().contains(avatar));
    }

    @Test
    public void myListsLoadShowTheirEmptyStateAndLikingInMyLikesKeepsRunning() throws Exception {
        MainActivity main = mineTab();
        signIn(main, "newbie4");
        main.findViewById(R.id.main_tab_home).performClick();
        AppHost.run(500);
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Likes the first home feed row, so the liked list later holds exactly one video.
        home.getChildAt(0).findViewById(R.id.like_view).performClick();
        AppHost.run(1500);
        main.findViewById(R.id.main_tab_mine).performClick();
        AppHost.run(300);

        main.findViewById(R.id.my_liked).performClick();
        Activity likes = open(main);
        RecyclerView list = (RecyclerView) likes.findViewById(R.id.recycler_view);
        VideoFlowFragment liked = (VideoFlowFragment) ((android.support.v4.app.FragmentActivity) likes)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // One liked video fills the list, and the footer says there are no more.
        waitFor(() -> liked.adapter.getDataCount() == 1);
        assertEquals("没有更多了", text(likes, R.id.post_footer_text));
        // Unliking here makes the Mine tab reload the profile, whose reply reaches this list too.
        Events events = new Events();
        // Registered after the app's own subscribers. So when this one records a GetUserInfoEvent
        // with a null request type, those earlier subscribers, the liked list among them, have
        // already handled it.
        EventBus.getDefault().register(events);
        try {
            list.getChildAt(0).findViewById(R.id.like_view).performClick();
            // The subscribers of an event are called in the order they registered.
            waitFor(() -> events.lastInfo != null && events.lastInfo.req.type == null);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // No subscriber threw while handling the reload, and the row's like is now off.
        assertEquals(Collections.emptyList(), events.failures);
        assertFalse(list.getChildAt(0).findViewById(R.id.like_view).isSelected());

        main.findViewById(R.id.my_upload).performClick();
        // A new account has no uploads or history, so each list opens to its empty message.
        assertEquals("还没有上传视频", emptyText(open(main).getWindow().getDecorView()));
        main.findViewById(R.id.my_history).performClick();
        assertEquals("还没有观看记录", emptyText(open(main).getWindow().getDecorView()));
    }

    @Test
    public void myCommentsAndMessagesShowRepliesAndLikesAndOpenVideoOrUser() throws Exception {
        MainActivity main = mineTab();
        // 小明 (1001) likes one of 阿杰's videos.
        ApiRequests.likeVideo("1001", "v202", 0);
        // 1000 ms lets that like request finish before sign-in starts, so it appears among the
        // messages.
        AppHost.run(1000);
        signIn(main, "ajie");

        main.findViewById(R.id.my_comment).performClick();
        Activity comments = open(main);
        // The comment row links to its video; tapping it starts VideoDetailActivity with the vid
        // extra.
        View comment = row(comments, R.id.tv_comment, "笑死");
        assertEquals("搞笑失误合集", text(comment, R.id.tv_video_title));
        comment.findViewById(R.id.comment_video).performClick();
        Intent video = shadowOf(comments).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v103", video.getStringExtra("vid"));

        main.findViewById(R.id.my_message).performClick();
        Activity messages = open(main);
        // The messages list holds two kinds of row. A reply's content line quotes the comment it
        // answers, and a like notice hides the comment view.
        View reply = row(messages, R.id.tv_comment, "哈哈");
        assertEquals("回复你：笑死", text(reply, R.id.tv_comment_content));
        View like = row(messages, R.id.tv_comment, "赞了你的视频");
        assertEquals("小明", text(like, R.id.tv_author));
        assertEquals(View.GONE, like.findViewById(R.id.comment_view).getVisibility());
        like.findViewById(R.id.comment_video).performClick();
        assertEquals("v202", shadowOf(messages).getNextStartedActivity().getStringExtra("vid"));
        // The reply's avatar opens the user center of its author, passed as the user_id extra.
        reply.findViewById(R.id.author_avatar).performClick();
        Intent user = shadowOf(messages).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1001", user.getStringExtra("user_id"));
    }

    @Test
    public void settingsShowAndClearTheCacheCheckUpdatesSaveAutoPlayAndOpenPages() throws Exception {
        MainActivity main = mineTab();
        signIn(main, "newbie6");
        // 3 * 1024 * 1024 = 3145728 bytes of junk beside the thumbnail cache dir push the shown
        // size to 3.x M, as the regex expects.
        File junk = new File(new File(CacheManager.getInstance().getThumbCacheDir()).getParentFile(), "junk");
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            f.setLength(3 * 1024 * 1024);
        }
        main.findViewById(R.id.my_setting).performClick();
        Activity settings = open(main);
        waitFor(() -> text(settings, R.id.tv_cache_size).matches("3\\.\\d M"));
        settings.findViewById(R.id.fl_clear_cache).performClick();
        // Clearing deletes the junk file, and the size no longer starts with 3.
        waitFor(() -> !junk.exists() && !text(settings, R.id.tv_cache_size).startsWith("3."));
        assertEquals("退出登录", text(settings, R.id.tx_logout));
        // The version line first shows the versionName from the package manager.
        String versionName = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals("当前版本v" + versionName, text(settings, R.id.tv_version));

        // The stand-in offers a newer version: the dialog shows and the version line is redrawn.
        settings.findViewById(R.id.fl_check_update).performClick();
        // After a manual check that finds a newer version, the line is redrawn with the
        // versionCode instead, and the update popup shows.
        int versionCode = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode;
        waitFor(() -> ("当前版本v" + versionCode).equals(text(settings, R.id.tv_version)));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Feedback and protocol each open WebViewActivity with a url extra.
        settings.findViewById(R.id.feedback).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://forum.example/thread-45019859-1-1.html", web.getStringExtra("url"));
        settings.findViewById(R.id.protocol).performClick();
        assertEquals("http://terms.example/license_mob.html", shadowOf(settings).getNextStartedActivity().getStringExtra("url"));

        // Robolectric's device is on mobile data, where the home feed plays only when allowed.
        VideoFlowFragment feed = null;
        // The visible page among the home fragment's children is the feed; playingPosition -1
        // means nothing plays yet.
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("home_tag").getChildFragmentManager().getFragments()) {
            if (page instanceof VideoFlowFragment && page.getUserVisibleHint()) {
                feed = (VideoFlowFragment) page;
            }
        }
        assertNotNull(feed);
        assertEquals(-1, feed.playingPosition);
        // Turning the toggle on stores video_auto_play as true.
        settings.findViewById(R.id.setting_toggle).performClick();
        assertTrue(PrefsStore.getBoolean("video_auto_play", false));
        // Logging out starts LoginActivity, finishes settings, signs the account out and brings
        // back the header's login prompt.
        settings.findViewById(R.id.fl_logout).performClick();
        assertEquals(LoginActivity.class.getName(), started(settings));
        assertTrue(settings.isFinishing());
        assertFalse(CurrentAccountHolder.getCurrentAccount().isLoggedIn());
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_login_view).getVisibility());
        main.findViewById(R.id.main_tab_home).performClick();
        // An effectively final copy for the lambda. With auto play on, going back to home starts
        // the first row.
        VideoFlowFragment shown = feed;
        waitFor(() -> shown.playingPosition == 0);
    }
}
