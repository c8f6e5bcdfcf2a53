package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Sends the requests ApiRequests and VideoApi build, with the app's host names, to a fresh server. */
public class BackendServerTest {
    private BackendServer server;

    @Before
    public void start() throws IOException {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void likeThenListLikes() throws IOException {
        JsonObject list = api("video/list", "channel", "1", "sort_key", "time", "sort", "desc", "page", "1", "pageSize", "20");
        assertEquals(2, list.getAsJsonObject("data").get("total").getAsInt());
        assertEquals("v202", video(list, 0).get("vid").getAsString());
        assertEquals("05:20", video(list, 0).get("video_duration").getAsString());

        assertTrue(api("video/support", "yyuid", "1002", "vid", "v201", "is_cancel", "0", "uid", "1002").get("result").getAsBoolean());
        JsonObject again = api("video/support", "yyuid", "1002", "vid", "v201", "is_cancel", "0", "uid", "1002");
        assertFalse(again.get("result").getAsBoolean());
        assertEquals("already liked", again.get("msg").getAsString());
        JsonObject liked = video(api("video/list", "channel", "1", "sort_key", "time", "sort", "desc", "page", "1", "pageSize", "20", "uid", "1002"), 1);
        assertEquals("v201", liked.get("vid").getAsString());
        assertTrue(liked.get("is_support").getAsBoolean());
        assertEquals("49", liked.get("video_zan_num").getAsString());

        JsonObject likes = api("user/video", "yyuid", "1002", "t", "like", "page", "1", "pageSize", "20", "uid", "1002").getAsJsonObject("data");
        assertEquals("v201", likes.getAsJsonObject("video").getAsJsonArray("videos").get(0).getAsJsonObject().get("vid").getAsString());
        assertEquals("1", likes.getAsJsonObject("user").get("like_count").getAsString());
        JsonObject notice = api("user/notice", "yyuid", "1003", "page", "1", "pageSize", "30").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("support", notice.get("type").getAsString());
        assertEquals("阿杰", notice.get("username").getAsString());

        assertEquals(1, page("video/list", 2, "channel", "0").size());
        assertFalse(api("video/detail", "vid", "nope").get("result").getAsBoolean());
        JsonObject detail = api("video/detail", "vid", "v101").getAsJsonObject("data");
        assertEquals(2, detail.getAsJsonArray("related_video").size());
    }

    @Test
    public void commentThenListCommentsAndNotices() throws IOException {
        JsonObject summary = api("comment/getCommentList", "vid", "v103", "page", "1", "pageSize", "30")
                .getAsJsonObject("data").getAsJsonObject("summary");
        String key = summary.get("content_key").getAsString();
        assertFalse(api("comment/addComment", "vid", "v103", "content", "hi", "content_key", "bad", "session_id", "s", "uid", "1003")
                .get("result").getAsBoolean());
        JsonObject added = api("comment/addComment", "vid", "v103", "parent_id", "7", "content", "好笑 +1", "content_key", key,
                "session_id", summary.get("PHPSESSIONID").getAsString(), "uid", "1003").getAsJsonObject("data");
        assertEquals("好笑 +1", added.get("content").getAsString());
        assertEquals("赛事官方", added.get("username").getAsString());
        String cid = added.get("cid").getAsString();

        JsonObject data = api("comment/getCommentList", "vid", "v103", "page", "1", "pageSize", "30").getAsJsonObject("data");
        JsonObject thread = data.getAsJsonArray("datalist").get(0).getAsJsonObject();
        assertEquals(2, thread.get("comment_reply_total").getAsInt());
        assertEquals(cid, thread.getAsJsonArray("reply").get(0).getAsJsonObject().get("comment_id").getAsString());
        assertEquals("3", data.getAsJsonObject("summary").get("total_num").getAsString());
        JsonObject detail = api("comment/getCommentDetail", "vid", "v103", "parent_id", "7", "flag_id", "8");
        assertEquals(cid, detail.getAsJsonArray("reply").get(0).getAsJsonObject().get("comment_id").getAsString());
        assertEquals("笑死", detail.getAsJsonObject("parent").get("contents").getAsString());

        JsonObject mine = api("comment/list", "u", "1003", "page", "1", "pageSize", "30").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(cid, mine.get("comment_id").getAsString());
        assertEquals("搞笑失误合集", mine.get("video_title").getAsString());
        JsonObject notice = api("user/notice", "yyuid", "1002", "page", "1", "pageSize", "30").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("reply", notice.get("type").getAsString());
        assertEquals("好笑 +1", notice.get("contents").getAsString());
        assertEquals("笑死", notice.get("pcontents").getAsString());

        // a live comment from a user the back end has not seen yet
        String liveKey = api("comment/getCommentList", "match_pid", "m1", "page", "1", "pageSize", "30")
                .getAsJsonObject("data").getAsJsonObject("summary").get("content_key").getAsString();
        assertTrue(api("comment/addComment", "match_pid", "m1", "content", "go", "content_key", liveKey, "session_id", "s", "uid", "5555")
                .get("result").getAsBoolean());
        assertEquals("2", api("comment/getCommentList", "match_pid", "m1", "page", "1", "pageSize", "30")
                .getAsJsonObject("data").getAsJsonObject("summary").get("total_num").getAsString());
    }

    @Test
    public void followSubscribeHistoryAndProfile() throws IOException {
        assertTrue(api("user/follow", "yyuid", "1003", "target", "1002", "op", "add", "uid", "1003").get("result").getAsBoolean());
        assertFalse(api("user/follow", "yyuid", "1003", "target", "1002", "op", "add", "uid", "1003").get("result").getAsBoolean());
        JsonObject user = api("user/video", "yyuid", "1002", "page", "1", "pageSize", "20", "uid", "1003")
                .getAsJsonObject("data").getAsJsonObject("user");
        assertTrue(user.get("is_followed").getAsBoolean());
        assertEquals("1", user.get("fans_num").getAsString());
        assertEquals("2", user.get("follow_num").getAsString());
        assertFalse(api("user/video", "yyuid", "4242", "page", "1", "pageSize", "20").get("result").getAsBoolean());

        assertTrue(api("match/subscribe", "yyuid", "1002", "match_pid", "a2", "is_cancel", "0", "uid", "1002").get("result").getAsBoolean());
        JsonArray upcoming = api("match/announce", "page", "1", "pageSize", "20", "uid", "1002").getAsJsonObject("data").getAsJsonArray("match_list");
        assertFalse(upcoming.get(0).getAsJsonObject().get("is_sub").getAsBoolean());
        assertTrue(upcoming.get(1).getAsJsonObject().get("is_sub").getAsBoolean());
        assertFalse(api("match/subscribe", "yyuid", "1002", "match_pid", "zz", "is_cancel", "0").get("result").getAsBoolean());

        assertTrue(api("video/history", "yyuid", "1002", "vid", "v301", "uid", "1002").get("result").getAsBoolean());
        JsonObject history = api("user/video", "yyuid", "1002", "t", "history", "page", "1", "pageSize", "20").getAsJsonObject("data");
        assertEquals("v301", history.getAsJsonObject("video").getAsJsonArray("videos").get(0).getAsJsonObject().get("vid").getAsString());
        assertEquals("901", history.getAsJsonObject("video").getAsJsonArray("videos").get(0).getAsJsonObject().get("video_play_num").getAsString());

        assertTrue(api("user/profile", "yyuid", "1002", "signature", "新签名", "uid", "1002").get("result").getAsBoolean());
        assertEquals("新签名", api("user/video", "yyuid", "1002", "page", "1", "pageSize", "20").getAsJsonObject("data")
                .getAsJsonObject("user").get("signature").getAsString());
    }

    @Test
    public void uploadAvatarThenFetchIt() throws IOException {
        File png = File.createTempFile("face", ".png");
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff});
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.addPart("File", new FileBody(png));
        builder.addTextBody("version", "10", ContentType.create("text/plain", "UTF-8"));
        JsonObject reply = JsonParser.parseString(post("http://api.videoapp.example/?r=user/upload", builder.build())).getAsJsonObject();
        assertTrue(reply.get("result").getAsBoolean());
        String url = reply.get("url").getAsString();
        assertArrayEquals(Files.readAllBytes(png.toPath()), fetch(url));

        assertTrue(api("user/profile", "yyuid", "1001", "avatar", url, "uid", "1001").get("result").getAsBoolean());
        assertEquals(url, api("user/video", "yyuid", "1001", "page", "1", "pageSize", "20")
                .getAsJsonObject("data").getAsJsonObject("user").get("avatar").getAsString());
        png.delete();
    }

    @Test
    public void matchesUpdatePlayerAndOtherHosts() throws IOException {
        JsonObject lives = api("match/list");
        assertEquals("m1", lives.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("match_pid").getAsString());
        assertEquals("m2", lives.getAsJsonObject("data").getAsJsonArray("history").get(0).getAsJsonObject().get("match_pid").getAsString());
        JsonObject match = api("match/video", "match_pid", "m1", "page", "1", "pageSize", "20").getAsJsonObject("data");
        assertEquals(532, match.get("watch_num").getAsInt());
        assertEquals("红队", match.getAsJsonObject("match_detail").getAsJsonObject("home_team_info").get("team_name").getAsString());
        JsonArray newest = match.getAsJsonArray("video");
        assertEquals("v902", newest.get(0).getAsJsonObject().get("vid").getAsString());
        assertEquals(0, api("match/live", "match_pid", "m1", "time", newest.get(0).getAsJsonObject().get("create_time").getAsString())
                .getAsJsonObject("data").getAsJsonArray("video").size());
        assertFalse(api("match/video", "match_pid", "x", "page", "1", "pageSize", "20").get("result").getAsBoolean());

        JsonObject update = get("http://apps.videoapp.example/index.php?r=vchannel/Update&vchannel_name=official&version_code=10&app_id=55&gid=g&version=10");
        assertEquals(201, update.get("code").getAsInt());
        assertEquals('P', fetch(update.getAsJsonObject("data").get("version_link").getAsString())[0]);
        assertTrue(get("http://p2p.v.example/video/report?vid=v101&totalSecond=200&endSecond=30&origin=android&gid=g&version=10")
                .get("result").getAsBoolean());

        JsonObject info = get("http://playapi.v.acme.example/index.php?vid=v101&r=play/video");
        assertEquals(1, info.get("code").getAsInt());
        String stream = info.getAsJsonObject("result").getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonObject("transcode").getAsJsonArray("urls").get(0).getAsString();
        assertTrue(stream, stream.endsWith("?dur=200"));
        assertEquals(16, fetch(stream).length);
        assertEquals("1", get("http://playapi.v.acme.example/index.php?vid=v201&r=play/baseinfo").get("channel_id").getAsString());
        assertEquals(0, get("http://playapi.v.acme.example/index.php?vid=none&r=play/video").get("code").getAsInt());
        assertEquals((byte) 0x89, fetch(info.getAsJsonObject("result").get("cover").getAsString())[0]);
        fetch("http://stat2.web.statsvendor.example/c.gif?vid=v101&act=webacmevideo");
        assertTrue(server.reports.get(1).startsWith("stat2.web.statsvendor.example/c.gif?vid=v101"));
        assertEquals(28, fetch("http://www.baidu.com/").length);

        File log = File.createTempFile("push", ".zip");
        Files.write(log.toPath(), "log bytes".getBytes(StandardCharsets.UTF_8));
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.addPart("file", new FileBody(log));
        String stored = post("http://7.dxshot9.img.cdnone.example:80/user_upl.php", builder.build());
        assertEquals("log bytes", new String(fetch(stored), StandardCharsets.UTF_8));
        log.delete();
    }

    private JsonObject video(JsonObject list, int index) {
        return list.getAsJsonObject("data").getAsJsonArray("videos").get(index).getAsJsonObject();
    }

    private JsonArray page(String route, int page, String... params) throws IOException {
        String[] all = new String[params.length + 4];
        System.arraycopy(params, 0, all, 0, params.length);
        System.arraycopy(new String[] {"page", String.valueOf(page), "pageSize", "2"}, 0, all, params.length, 4);
        return api(route, all).getAsJsonObject("data").getAsJsonArray("videos");
    }

    /** The URL ApiRequests builds: ?r=route, then &key=encoded value pairs and the common gid and version. */
    private JsonObject api(String route, String... params) throws IOException {
        StringBuilder url = new StringBuilder("http://api.videoapp.example/?r=" + route);
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        return get(params.length == 0 ? url.toString() : url + "&gid=g&version=10");
    }

    private JsonObject get(String url) throws IOException {
        HttpURLConnection c = open(url);
        assertEquals("application/json; charset=utf-8", c.getContentType());
        return JsonParser.parseString(new String(BackendServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private byte[] fetch(String url) throws IOException {
        return BackendServer.readAll(open(url).getInputStream());
    }

    private String post(String url, HttpEntity entity) throws IOException {
        HttpURLConnection c = open(url);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", entity.getContentType().getValue());
        try (OutputStream out = c.getOutputStream()) {
            entity.writeTo(out);
        }
        return new String(BackendServer.readAll(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /** Through the server as a proxy, so the request keeps the app's host name while the server sits on a free port. */
    private HttpURLConnection open(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
    }
}
