/*
 * Drives the app's API calls from ApiRequests and VideoApi against a fresh BackendServer on a free
 * port, set as the HTTP proxy so requests keep their real host names. Replies arrive as EventBus
 * events: the test registers for every event type and collects them in a list, and reply pumps the
 * main looper until one of the wanted type shows up and takes it out. Tests that change data sign
 * in first through LoginManager by reflection. Calls that post no event are checked in the
 * server's reports list.
 */
package com.duowan.dwdp;

import android.os.Looper;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.AddCommentEvent;
import com.duowan.dwdp.api.event.FollowUserEvent;
import com.duowan.dwdp.api.event.GetChannelVideoListEvent;
import com.duowan.dwdp.api.event.GetCommentDetailEvent;
import com.duowan.dwdp.api.event.GetLiveListEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetUpcomingLiveEvent;
import com.duowan.dwdp.api.event.GetUserCommentEvent;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.event.GetUserMessageEvent;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;
import com.duowan.dwdp.api.event.GetVideoDetailEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.event.RecordVideoEvent;
import com.duowan.dwdp.api.event.SubscribeLiveEvent;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent;
import com.duowan.dwdp.api.event.UserTokenReportEvent;
import com.duowan.dwdp.api.model.CommentInfo;
import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.dwdp.api.model.LiveVideoModel;
import com.duowan.dwdp.api.model.UserMessageModel;
import com.duowan.dwdp.api.model.UserModel;
import com.duowan.dwdp.api.model.VideoModel;
import com.duowan.login.Account;
import com.duowan.login.LoginManager;
import com.duowan.vhuya.model.VideoInfo;
import com.duowan.vhuya.video.VideoApi;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's API jobs on a fresh back-end stand-in (as HTTP proxy, so the app's host names are kept):
 * the requests ApiRequests and VideoApi build, the replies as the app's events and models.
 * Native graphics as in MainActivityTest, so AppHost's stand-in on port 80 is the one they share.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackendServerTest {
    /**
     * Started anew before each test on port 0, so every test begins from the seeded data on a port
     * the OS picks.
     */
    private BackendServer server;
    /**
     * Events in arrival order, kept until reply takes them out; events nobody asks for simply
     * stay.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        AppHost.proxy(server.port());
        // prepare runs after the proxy is set and before registering: it nulls EventBus's default
        // instance, so a registration made earlier would sit on a bus the app no longer posts to.
        AppHost.prepare();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // Clearing the proxy properties keeps later tests in this JVM from routing through the
        // closed server's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * EventBus delivers every posted event here, since the parameter type Object matches all of
     * them.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    /** Runs the main looper until the app posts an event of this type. */
    private <T> T reply(Class<T> type) throws InterruptedException {
        // A 20 second deadline; each pass sleeps 5 ms and idles the main looper so replies handed
        // over by network threads get posted.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            for (Object event : events) {
                if (type.isInstance(event)) {
                    // Only the first match is removed, so two requests of the same type each
                    // consume their own reply; returning right after the removal keeps the
                    // for-each loop from failing on a changed list.
                    events.remove(event);
                    return type.cast(event);
                }
            }
            // Fails with the missing type's name once the deadline has passed.
            assertTrue("no " + type.getSimpleName(), System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs the user in as the login screen does. */
    private static void signIn(long yyuid) throws Exception {
        // switchAccount is private, so it is called by reflection with an Account built from the
        // id: its int cast and the name user plus the id, e.g. 1002 gives user1002.
        Method switchAccount = LoginManager.class.getDeclaredMethod("switchAccount", Account.class);
        switchAccount.setAccessible(true);
        switchAccount.invoke(LoginManager.getInstance(), new Account((int) yyuid, "user" + yyuid, "", yyuid, ""));
    }

    private UserModel user(String yyuid) throws InterruptedException {
        // A null type asks for the profile; user and userVideos each read the single
        // GetUserInfoEvent their request produces.
        ApiRequests.loadUserInfo(yyuid, null, 1, false);
        return reply(GetUserInfoEvent.class).rsp.data.user;
    }

    private List<VideoModel> userVideos(String yyuid, String type) throws InterruptedException {
        // type picks the list, as the tests use it: like for liked videos, history for watched
        // ones.
        ApiRequests.loadUserInfo(yyuid, type, 1, false);
        return reply(GetUserInfoEvent.class).rsp.data.video.videos;
    }

    @Test
    public void likeThenListLikes() throws Exception {
        signIn(1002);
        // Channel 1 ordered by time descending: two videos, v202 first, and the other one not yet
        // liked by user 1002.
        ApiRequests.loadChannelVideos("1", "time", "desc", 1, false);
        GetChannelVideoListEvent list = reply(GetChannelVideoListEvent.class);
        assertEquals(2, list.rsp.data.total);
        assertEquals("v202", list.rsp.data.videos.get(0).vid);
        assertEquals("05:20", list.rsp.data.videos.get(0).video_duration);
        assertFalse(list.rsp.data.videos.get(1).is_support);

        ApiRequests.likeVideo("1002", "v201", 0);
        assertTrue(reply(LikeVideoEvent.class).isSuccess());
        // The same like again is refused, and the refusal reaches the event as the server's
        // message.
        ApiRequests.likeVideo("1002", "v201", 0);
        assertEquals("already liked", reply(LikeVideoEvent.class).rsp.msg);
        ApiRequests.loadVideoDetail("v201", false);
        GetVideoDetailEvent detail = reply(GetVideoDetailEvent.class);
        assertTrue(detail.rsp.data.video.is_support);
        // The detail reflects the like: the flag for the signed-in user and a count of 49, with
        // v202 among the related videos.
        assertEquals("49", detail.rsp.data.video.video_zan_num);
        assertEquals("v202", detail.rsp.data.related_video.get(0).vid);
        assertEquals("v201", userVideos("1002", "like").get(0).vid);
        assertEquals("1", user("1002").like_count);
        // The like leaves a notice of the support type in user 1003's messages, naming the user
        // who liked.
        ApiRequests.loadUserMessages("1003", 1, false);
        UserMessageModel notice = reply(GetUserMessageEvent.class).rsp.data.get(0);
        assertEquals(UserMessageModel.TYPE_SUPPORT, notice.type);
        assertEquals("阿杰", notice.username);

        ApiRequests.loadVideoDetail("nope", false);
        assertFalse(reply(GetVideoDetailEvent.class).isSuccess());
    }

    @Test
    public void commentThenListCommentsAndNotices() throws Exception {
        signIn(1003);
        // The comment list's summary supplies the content key and session id that an add needs.
        ApiRequests.loadVideoComments("v103", 1, false);
        CommentInfo summary = reply(GetVideoCommentEvent.class).rsp.data.summary;
        ApiRequests.addVideoComment("v103", null, "hi", "bad", summary.PHPSESSIONID);
        assertFalse(reply(AddCommentEvent.class).isSuccess());
        // A reply to comment 7 with the real key succeeds and comes back with the signed-in user's
        // name and a new comment id kept for the checks below.
        ApiRequests.addVideoComment("v103", "7", "好笑 +1", summary.content_key, summary.PHPSESSIONID);
        AddCommentEvent added = reply(AddCommentEvent.class);
        assertEquals("好笑 +1", added.rsp.data.content);
        assertEquals("赛事官方", added.rsp.data.username);
        String cid = added.rsp.data.cid;

        ApiRequests.loadVideoComments("v103", 1, false);
        GetVideoCommentEvent comments = reply(GetVideoCommentEvent.class);
        CommentModel thread = comments.rsp.data.datalist.get(0);
        // Comment 7's thread now has two replies, the new one first, and the video's total rises
        // to 3.
        assertEquals(2, thread.comment_reply_total);
        assertEquals(cid, thread.reply.get(0).comment_id);
        assertEquals("3", comments.rsp.data.summary.total_num);
        // The detail of comment 7 shows its parent text and the new reply first.
        ApiRequests.loadCommentDetail("v103", "7", "8");
        GetCommentDetailEvent detail = reply(GetCommentDetailEvent.class);
        assertEquals("笑死", detail.rsp.parent.contents);
        assertEquals(cid, detail.rsp.reply.get(0).comment_id);
        ApiRequests.loadUserComments("1003", 1, false);
        GetUserCommentEvent mine = reply(GetUserCommentEvent.class);
        assertEquals(cid, mine.rsp.data.get(0).comment_id);
        assertEquals("搞笑失误合集", mine.rsp.data.get(0).video_title);
        ApiRequests.loadUserMessages("1002", 1, false);
        UserMessageModel notice = reply(GetUserMessageEvent.class).rsp.data.get(0);
        assertEquals(UserMessageModel.TYPE_REPLY, notice.type);
        assertEquals("好笑 +1", notice.contents);
        assertEquals("笑死", notice.pcontents);

        // a live comment from a user the back end has not seen yet
        signIn(5555);
        // User 5555 is unknown to the server; commenting on match m1 still works and its count
        // goes to 2.
        ApiRequests.loadLiveComments("m1", 1, false);
        CommentInfo live = reply(GetVideoCommentEvent.class).rsp.data.summary;
        ApiRequests.addLiveComment("m1", null, "go", live.content_key, live.PHPSESSIONID);
        assertTrue(reply(AddCommentEvent.class).isSuccess());
        ApiRequests.loadLiveComments("m1", 1, false);
        GetVideoCommentEvent after = reply(GetVideoCommentEvent.class);
        assertEquals("m1", after.req.matchId);
        assertEquals("2", after.rsp.data.summary.total_num);
        assertEquals("go", after.rsp.data.datalist.get(0).contents);
    }

    @Test
    public void followSubscribeHistoryAndDeviceToken() throws Exception {
        signIn(1003);
        // Following twice: the second call is refused with the server's message, and both sides'
        // counts go to 1.
        ApiRequests.followUser("1003", "1002", FollowUserEvent.FollowUserReq.FOLLOW);
        assertTrue(reply(FollowUserEvent.class).isSuccess());
        ApiRequests.followUser("1003", "1002", FollowUserEvent.FollowUserReq.FOLLOW);
        assertEquals("already following", reply(FollowUserEvent.class).rsp.msg);
        UserModel followed = user("1002");
        assertTrue(followed.is_followed);
        assertEquals("1", followed.fans_num);
        assertEquals("1", user("1003").follow_num);
        ApiRequests.loadUserInfo("4242", null, 1, false);
        assertFalse(reply(GetUserInfoEvent.class).isSuccess());

        // Subscribing to a2 marks only that entry of the upcoming list; a1 comes first and stays
        // unsubscribed.
        ApiRequests.subscribeLive("1003", "a2", SubscribeLiveEvent.SubscribeLiveReq.SUBSCRIBE);
        assertTrue(reply(SubscribeLiveEvent.class).isSuccess());
        ApiRequests.loadUpcomingLives(1, false);
        GetUpcomingLiveEvent upcoming = reply(GetUpcomingLiveEvent.class);
        assertEquals("a1", upcoming.rsp.data.match_list.get(0).match_pid);
        assertFalse(upcoming.rsp.data.match_list.get(0).is_sub);
        assertTrue(upcoming.rsp.data.match_list.get(1).is_sub);

        // Recording a view of v301 puts it at the head of user 1003's history, with the play count
        // the server returns.
        ApiRequests.recordVideoView("v301");
        assertTrue(reply(RecordVideoEvent.class).isSuccess());
        VideoModel watched = userVideos("1003", "history").get(0);
        assertEquals("v301", watched.vid);
        assertEquals("901", watched.video_play_num);

        ApiRequests.reportUserToken("1003", "token7", "device7");
        assertTrue(reply(UserTokenReportEvent.class).isSuccess());
        // Reports hold host, path and query without the scheme, so the token report is matched as
        // that exact string.
        assertTrue(server.reports.contains("api.videoapp.example/?r=user/device&yyuid=1003&token_id=token7&device_id=device7"));
    }

    @Test
    public void uploadAvatarThenFetchIt() throws Exception {
        signIn(1001);
        // A short temp file starting with the PNG signature bytes, enough for the fetched copy to
        // be compared byte for byte.
        File png = File.createTempFile("face", ".png");
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff});
        ApiRequests.updateUserAvatar(png.getPath());
        String url = reply(UpdateUserAvatarEvent.class).rsp.url;
        // The URL returned by the upload is fetched directly and must give back exactly the
        // uploaded bytes.
        assertArrayEquals(Files.readAllBytes(png.toPath()), ByteStreams.toByteArray(new URL(url).openStream()));

        // Only the avatar argument is given; the profile then shows the uploaded URL.
        ApiRequests.updateUserInfo("1001", null, null, url);
        assertTrue(reply(UpdateUserInfoEvent.class).isSuccess());
        assertEquals(url, user("1001").avatar);
        png.delete();
    }

    @Test
    public void matchesProgressAndVideoBaseInfo() throws Exception {
        // Runs without signing in: m1 leads the current list and m2 the history.
        ApiRequests.loadLiveList();
        GetLiveListEvent lives = reply(GetLiveListEvent.class);
        assertEquals("m1", lives.rsp.data.list.get(0).match_pid);
        assertEquals("m2", lives.rsp.data.history.get(0).match_pid);
        // every upcoming match of the seed is announced
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(new File("stubs/backend/data/seed.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        // Compared with the seed file's announce array, so the check follows edits to the seed.
        assertEquals(seed.getAsJsonArray("announce").size(), lives.rsp.data.match_announce.size());
        ApiRequests.loadLiveVideoByPage("m1", 1, false);
        GetLiveVideoEvent match = reply(GetLiveVideoEvent.class);
        assertEquals(532, match.rsp.data.watch_num);
        assertEquals("红队", match.rsp.data.match_detail.home_team_info.team_name);
        assertEquals("v902", match.rsp.data.video.get(0).vid);
        LiveVideoModel older = match.rsp.data.video.get(1);
        // Asking by the older video's create time returns only what is newer, here v902 alone.
        ApiRequests.loadLiveVideoByTime("m1", older.create_time);
        List<LiveVideoModel> newer = reply(GetLiveVideoEvent.class).rsp.data.video;
        assertEquals(1, newer.size());
        assertEquals("v902", newer.get(0).vid);
        ApiRequests.loadLiveVideoByPage("x", 1, false);
        assertFalse(reply(GetLiveVideoEvent.class).isSuccess());

        // The progress report posts no event, so the loop polls the server's reports for up to 20
        // seconds.
        ApiRequests.reportVideoProgress("v101", 30, 200, "0");
        long end = System.currentTimeMillis() + 20000;
        while (!server.reports.toString().contains("p2p.v.example/video/report?") && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // reports.toString joins entries with commas, so [^,]* keeps endSecond=30 inside the same
        // report as the path.
        assertTrue(server.reports.toString().matches(".*p2p.v.example/video/report\\?[^,]*endSecond=30.*"));

        // play/video is the player's first request, tested with the player (PlayerJobsTest)
        // an unknown video is not cached, so the next look-up still works
        assertNull(VideoApi.getInstance().getBaseInfo("nope"));
        // After the unknown id returned null, a known one still resolves, with its name and
        // description.
        VideoInfo info = VideoApi.getInstance().getBaseInfo("v201");
        assertEquals("职业联赛精彩回顾", info.getName());
        assertEquals("1", info.getDescription());
    }
}
