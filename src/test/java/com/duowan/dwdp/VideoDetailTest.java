/*
 * Tests VideoDetailActivity: the inline player and its play reports, the detail list of video,
 * related videos and paged comments, liking, commenting and replying, the reply thread screen, and
 * that comment events for other targets leave the list alone. Each test gets its own
 * BackendServer, reached through AppHost.proxy. One SignInServer is made on the first sign-in and
 * kept for the class. Every controller built goes into screens so that @After tears it down before
 * the back end stops. Helpers read rows through the fragment's adapter and RecyclerView and call
 * the back end directly through api.
 */
package com.duowan.dwdp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.dwdp.api.model.VideoModel;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;
import com.duowan.login.LoginManager;
import com.duowan.vhuya.player.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import udbserver.SignInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video detail screen's jobs, opened as the home feed opens it, on the stand-in back end and player. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailTest {

    private static SignInServer signInServer;
    /**
     * The back end of the current test; its reports list is checked after playback.
     */
    private BackendServer server;
    /**
     * Controller of the detail screen that open built, kept so that a new intent can be delivered
     * to the same activity.
     */
    private ActivityController<VideoDetailActivity> screen;
    /**
     * Every controller passed through show, in order, for teardown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Each test has a back end of its own (as seeded), reached through the HTTP proxy setting. */
    @Before
    public void startBackEnd() throws Exception {
        // A new server per test starts from the seeded data, so comments and likes posted in one
        // test do not reach the next.
        server = BackendServer.start(0);
        AppHost.proxy(server.port());
    }

    /** Screens left are closed, so that none of them takes the next test's events. */
    @After
    public void closeScreensStopBackEndAndSignOut() {
        for (ActivityController<?> shown : screens) {
            // Runs pause, stop and destroy in lifecycle order.
            shown.pause().stop().destroy();
        }
        // The current account is checked for null before isLoggedIn.
        if (CurrentAccountHolder.getCurrentAccount() != null && CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            LoginManager.getInstance().logout();
        }
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("udb.server");
        System.clearProperty("udb.iplist");
    }

    /**
     * scrollToComment picks the four-argument start, and the intent MainActivity started is built
     * into the screen. The wait ends once commentSummary is set, with up to 20 s of app time.
     */
    private VideoDetailActivity open(String vid, boolean scrollToComment) throws Exception {
        AppHost.prepare();
        MainActivity main = MainActivityTest.pastSplash();
        String cover = "http://img.videoapp.example/cover/" + vid + ".png";
        if (scrollToComment) {
            VideoDetailActivity.start(main, vid, cover, true);
        } else {
            VideoDetailActivity.start(main, vid, cover);
        }
        screen = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(main).getNextStartedActivity());
        VideoDetailActivity activity = show(screen);
        until(() -> activity.detailFragment.commentSummary != null);
        return activity;
    }

    /**
     * Records the controller before setup, so teardown also covers a screen whose setup fails
     * partway.
     */
    private <T extends Activity> T show(ActivityController<T> shown) {
        screens.add(shown);
        return shown.setup().get();
    }

    /**
     * Up to 200 checks with AppHost.run(100) between them, about 20 s, then one final assertion.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppHost.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Object item(VideoDetailActivity activity, int position) {
        return activity.detailFragment.adapter.getItem(position);
    }

    /** The row as shown, scrolled into view. */
    private static VideoDetailViewHolder row(VideoDetailActivity activity, int position) {
        // Cast to VideoDetailViewHolder, whose fields give the props, video and comment views of a
        // row.
        return (VideoDetailViewHolder) holder(activity.detailFragment.recyclerView, position);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The scroll puts the position at the top, and idling the main looper for 50 ms lets
        // layout bind it. findViewHolderForAdapterPosition then returns its holder, or null if it
        // is still not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position);
    }

    private static List<String> replies(VideoCommentItemView comment) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comment.extraContainer.getChildCount(); i++) {
            View child = comment.extraContainer.getChildAt(i);
            // Reply children give their tv_reply text; any other child is read as a TextView
            // itself, such as the line for more replies.
            texts.add(child instanceof ReplyItemView ? ((TextView) child.findViewById(R.id.tv_reply)).getText().toString()
                    : ((TextView) child).getText().toString());
        }
        return texts;
    }

    /** Signs alice in on the login screen the intent opens. */
    private void signIn(Intent login) throws Exception {
        // The accounts file path is relative to the test run's working directory.
        if (signInServer == null) {
            signInServer = new SignInServer(0, 0, new File("stubs/udbserver/accounts.txt"));
        }
        System.setProperty("udb.server", signInServer.address());
        System.setProperty("udb.iplist", signInServer.ipListUrl());
        // The intent must target LoginActivity, which checks that the tap under test led to
        // sign-in.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Activity page = show(Robolectric.buildActivity(LoginActivity.class, login));
        ((TextView) page.findViewById(R.id.et_account)).setText("alice");
        ((TextView) page.findViewById(R.id.et_password)).setText("alice-pass");
        page.findViewById(R.id.btn_login).performClick();
        // The login screen finishes once sign-in succeeds.
        until(page::isFinishing);
    }

    /** A GET to the app API of the test's back end; returns the reply. */
    private static JsonObject api(String query) {
        // This host reaches the test's back end through the proxy that startBackEnd set.
        try (Reader in = new InputStreamReader(new URL("http://api.videoapp.example/?r=" + query).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        } catch (IOException e) {
            // IOException becomes AssertionError, so callers need no throws clause and a failed
            // request fails the test.
            throw new AssertionError(e);
        }
    }

    /** Posts a comment as user 1001, as another client would. */
    private static void post(String vid, String text) {
        // The vid and text go into the query unencoded, so they must be URL-safe, as c0 to c30
        // are. content_key is the hex of the hash of ckv: plus the vid, and the back end must
        // answer result true.
        assertTrue(api("comment/addComment&uid=1001&vid=" + vid + "&content=" + text + "&content_key="
                + Integer.toHexString(("ckv:" + vid).hashCode())).get("result").getAsBoolean());
    }

    private static long plays(String vid) {
        // Reads data.video.video_play_num from the detail reply.
        return api("video/detail&vid=" + vid).getAsJsonObject("data").getAsJsonObject("video").get("video_play_num").getAsLong();
    }

    private static void send(CommentInputView input, String text) {
        input.inputField.setText(text);
        input.sendButton.performClick();
    }

    @Test
    public void playButtonStartsTheInlinePlayerThatReportsAndIsReleasedAtTheEnd() throws Exception {
        VideoDetailActivity activity = open("v103", false);
        long plays = plays("v103");
        ViewGroup container = activity.playerContainer;
        // Child 0 of the container is the player and child 1 the cover, whose child 1 is the play
        // button.
        ViewGroup cover = (ViewGroup) container.getChildAt(1);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());

        cover.getChildAt(1).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        PlayerView player = (PlayerView) container.getChildAt(0);
        // The host gives the video view its Surface.
        AppHost.giveSurface(player);
        // Waits until playback has passed 1000 ms.
        until(() -> player.isPlaying() && player.getCurrentPosition() > 1000);
        assertFalse(player.fullscreen);
        // Fullscreen and back: the player's box is its own size again, not the whole screen.
        int height = container.getLayoutParams().height;
        player.setFullscreen(true);
        player.setFullscreen(false);
        assertEquals(height, container.getLayoutParams().height);
        // The server's play count rises by exactly one for this playback.
        until(() -> plays("v103") == plays + 1);

        // Idling 100 s of main looper time runs playback past its end, after which the player is
        // out of its playback state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertFalse(player.isInPlaybackState());
        // The report must name this vid, end second 95 and channel 0; appending & lets each
        // key=value match whole even when it is the last parameter.
        until(() -> server.reports.stream().anyMatch(r -> r.startsWith("p2p.v.example/video/report?") && (r + "&").contains("vid=v103&")
                && (r + "&").contains("endSecond=95&") && (r + "&").contains("channel=0&")));
    }

    @Test
    public void detailListShowsTheVideoRelatedVideosCommentsWithRepliesAndPages() throws Exception {
        VideoDetailActivity activity = open("v101", true);
        AppHost.run(200);
        // scroll_to_comment: the list starts at the "all comments" title
        assertEquals(4, ((LinearLayoutManager) activity.detailFragment.layoutManager).findFirstVisibleItemPosition());
        // Rows 0 to 4 are the props, the related title, related videos and the all-comments title,
        // so comments start at 5 and the scroll lands on 4.
        View props = row(activity, 0).videoPropsView;
        assertEquals("五杀集锦 第1期", ((TextView) props.findViewById(R.id.tv_video_title)).getText().toString());
        // The props row shows the back end's comment count of 6.
        assertEquals("6", ((TextView) props.findViewById(R.id.tv_comment_count)).getText().toString());
        assertEquals("相关视频", item(activity, 1));
        assertEquals("全部评论", item(activity, 4));
        assertEquals("欢迎投稿", ((CommentModel) item(activity, 5)).contents);
        // The comment in row 6 shows its first three replies, then a line for the one reply more.
        assertEquals("[阿杰：已关注, 小明：求下一期, 赛事官方：感谢支持, 查看更多1条回复]", replies(row(activity, 6).commentView).toString());

        // v102 gets 31 comments, one more than a page
        for (int i = 0; i < 31; i++) {
            // 31 comments on v102 is one over the 30 per page, so the first page fills and one is
            // left for the next.
            post("v102", "c" + i);
        }
        row(activity, 2).videoView.performClick();
        // The related video's start intent reaches the same activity through newIntent, which
        // reloads the list for v102.
        screen.newIntent(shadowOf(activity).getNextStartedActivity());
        // 35 = the 5 rows before the comments + the 30 comments of the first page; the newest
        // comment, c30, comes first.
        until(() -> item(activity, 0) instanceof VideoModel && "v102".equals(((VideoModel) item(activity, 0)).vid)
                && activity.detailFragment.adapter.getDataCount() == 35);
        assertEquals("c30", ((CommentModel) item(activity, 5)).contents);
        RecyclerView list = activity.detailFragment.recyclerView;
        // Scrolling to the last row, 34, loads the second page, which adds the one left over: 36
        // rows, with the oldest, c0, at 35.
        list.smoothScrollToPosition(34);
        until(() -> activity.detailFragment.adapter.getDataCount() == 36);
        assertEquals("c0", ((CommentModel) item(activity, 35)).contents);
    }

    @Test
    public void likeFromTheDetailRowRevertsWhenRefusedAndCountsWhenAccepted() throws Exception {
        VideoDetailActivity activity = open("v202", false);
        // Expected count after an accepted like: the current video_zan_num plus 1, as a string.
        String likes = String.valueOf(Integer.parseInt(((VideoModel) item(activity, 0)).video_zan_num) + 1);
        View like = row(activity, 0).videoPropsView.findViewById(R.id.like_view);
        like.performClick();
        // The like shows as selected at once, before the back end answers.
        assertTrue(like.isSelected());
        // Signed out, the back end refuses the like.
        until(() -> !row(activity, 0).videoPropsView.findViewById(R.id.like_view).isSelected());
        // Refused while signed out, the like is unselected again and the back end's message shows
        // as a toast.
        assertEquals("user not found", AppHost.toastText());

        LoginActivity.start(activity);
        signIn(shadowOf(activity).getNextStartedActivity());
        // Signed in, the like is accepted and the count reaches the expected value.
        row(activity, 0).videoPropsView.findViewById(R.id.like_view).performClick();
        until(() -> likes.equals(((TextView) row(activity, 0).videoPropsView.findViewById(R.id.tv_like_count)).getText().toString()));
        assertTrue(row(activity, 0).videoPropsView.findViewById(R.id.like_view).isSelected());

        // No reply at all: the undo goes back and says it was not sent.
        AppHost.proxy(AppHost.deadPort());
        // Registered only around the failing undo, to show that the lost request makes no
        // subscriber throw.
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        row(activity, 0).videoPropsView.findViewById(R.id.like_view).performClick();
        // The unlike is undone, and the row turns selected again.
        until(() -> row(activity, 0).videoPropsView.findViewById(R.id.like_view).isSelected());
        EventBus.getDefault().unregister(failures);
        assertEquals("[]", failures.thrown.toString());
        assertEquals(activity.getString(R.string.send_fail), AppHost.toastText());
    }

    @Test
    public void newCommentAndReplyShowOnceAcceptedAfterSignIn() throws Exception {
        VideoDetailActivity activity = open("v103", false);
        VideoDetailFragment fragment = activity.detailFragment;
        // Tapping comment while signed out starts LoginActivity, which signIn checks and
        // completes; the second tap opens the input with its default hint.
        row(activity, 0).videoPropsView.findViewById(R.id.comment_view).performClick();
        signIn(shadowOf(activity).getNextStartedActivity());
        row(activity, 0).videoPropsView.findViewById(R.id.comment_view).performClick();
        assertEquals("说点什么吧…", fragment.commentInput.inputField.getHint().toString());
        // An empty send starts no request, so loginTask stays null.
        send(fragment.commentInput, "");
        assertEquals(null, fragment.loginTask);

        send(fragment.commentInput, "好看");
        // The accepted comment appears first among the comments, at row 5, and a success toast
        // shows.
        until(() -> item(activity, 5) instanceof CommentModel && "好看".equals(((CommentModel) item(activity, 5)).contents));
        assertEquals("发送成功", AppHost.toastText());

        // Tapping the comment in row 6 sets the input to reply to its author.
        row(activity, 6).commentView.performClick();
        assertEquals("回复 阿杰：", fragment.commentInput.inputField.getHint().toString());
        send(fragment.commentInput, "同感");
        // The new reply comes first, under the signed-in user's default nickname, ahead of the
        // reply already there.
        until(() -> replies(row(activity, 6).commentView).get(0).equals("用户10001：同感"));
        assertEquals("[用户10001：同感, 小明：哈哈]", replies(row(activity, 6).commentView).toString());
    }

    @Test
    public void moreRepliesOpensTheThreadWhereANewReplyComesFirst() throws Exception {
        VideoDetailActivity activity = open("v101", false);
        LoginActivity.start(activity);
        signIn(shadowOf(activity).getNextStartedActivity());
        // Child 3 of the reply area is the line after the three replies shown, and tapping it
        // opens the thread.
        row(activity, 6).commentView.extraContainer.getChildAt(3).performClick();
        CommentDetailActivity thread = show(Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(activity).getNextStartedActivity()));
        CommentDetailFragment fragment = (CommentDetailFragment) thread.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The thread holds the one comment, with all four replies shown.
        until(() -> fragment.adapter.getDataCount() == 1);
        VideoCommentItemView comment = ((CommentViewHolder) holder(fragment.recyclerView, 0)).commentItemView;
        assertEquals("[阿杰：已关注, 小明：求下一期, 赛事官方：感谢支持, 小明：同意]", replies(comment).toString());

        // The thread's input sits in the footer and replies to the comment's author by default.
        CommentInputView input = (CommentInputView) fragment.footerContainer.getChildAt(0);
        assertEquals("回复 阿杰：", input.inputField.getHint().toString());
        send(input, "顶");
        until(() -> replies(((CommentViewHolder) holder(fragment.recyclerView, 0)).commentItemView).get(0).equals("用户10001：顶"));
        // With the new reply first there are 5 replies in all.
        assertEquals(5, replies(((CommentViewHolder) holder(fragment.recyclerView, 0)).commentItemView).size());
        assertEquals("发送成功", AppHost.toastText());
    }

    /** Records the exceptions that EventBus subscribers throw. */
    public static class Failures {
        /**
         * Throwables in the order EventBus reported them; compared by toString, so an empty list
         * reads [].
         */
        final List<Throwable> thrown = new ArrayList<>();

        public void onEvent(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void commentsOfOtherVideosAndLiveMatchesStayOut() throws Exception {
        VideoDetailActivity activity = open("v101", false);
        // The thread of a comment is open on top.
        CommentDetailActivity.start(activity, "v101", "1", "5", null, null);
        // Built through show, so teardown closes this screen too.
        show(Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(activity).getNextStartedActivity()));
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        // Row count before the unrelated loads, compared again after 2000 ms.
        int rows = activity.detailFragment.adapter.getDataCount();
        // Comments of another video, live match comments and a new live comment all go out; none
        // may change this list or make a subscriber throw.
        ApiRequests.loadVideoComments("v103", 1, true);
        ApiRequests.loadLiveComments("m1", 1, true);
        ApiRequests.addLiveComment("m1", null, "加油", "key", "session");
        AppHost.run(2000);
        EventBus.getDefault().unregister(failures);
        assertEquals(rows, activity.detailFragment.adapter.getDataCount());
        assertEquals("[]", failures.thrown.toString());

        // The thread asked for under another video is refused, and shown as an error, not as empty.
        CommentDetailActivity.start(activity, "v103", "1", "5", null, null);
        // The back end refuses comment 1 when it is asked for under v103, and the thread shows its
        // error view.
        CommentDetailActivity other = show(Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(activity).getNextStartedActivity()));
        CommentDetailFragment fragment = (CommentDetailFragment) other.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        until(() -> fragment.stateView.findViewById(R.id.ll_error_view).getVisibility() == View.VISIBLE);
    }
}
