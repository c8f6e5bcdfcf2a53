// Stand-in for the app's back end and every other HTTP host it calls: the app API (api.videoapp.example),
// the update check and its APK (apps.videoapp.example), the progress report (p2p.v.example), the video-info
// API and its streams (playapi.v.acme.example, vod.v.acme.example), the outside play-URL resolvers
// (h5vv.video.qq.com, api.vsite-a.example, api.vsite-b.example), stats beacons, images,
// the log uploads (*.img.cdnone.example) and the push network-check probes. One JDK HttpServer on 127.0.0.1
// dispatches on the Host header and on `r` (or the path); its state lives in memory, seeded from
// stubs/backend/data/seed.json, and every reply is built from that state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer implements HttpHandler {
    static final String IMAGES = "http://img.videoapp.example";
    static final String STREAMS = "http://vod.v.acme.example";
    /** Provider B's page of a video: PAGES + vid + ".html". */
    static final String PAGES = "http://www.vsite-b.example/v_";
    static final List<String> PROBES = Arrays.asList("www.baidu.com", "www.qq.com", "www.taobao.com");
    private static BackendServer shared;

    private final HttpServer http;
    private final File dataDir;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, List<String>> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> matches = new LinkedHashMap<>();
    private final Map<String, JsonObject> announces = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<JsonObject> supportNotices = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>(), follows = new HashMap<>(), subs = new HashMap<>();
    private final Map<String, List<String>> history = new HashMap<>();
    private JsonObject update;
    private int nextId;
    /** Uploaded files by path (avatars under /upload/, logs under /upl/), served back on GET. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** Every stats beacon, progress report and device token received, as "host/path?query". */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    static class Comment {
        String id, target, parent, thread, uid, text;
        long created;
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Starts a server with fresh state on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new File(System.getProperty("backend.data", "stubs/backend/data")));
    }

    /** One server per JVM on the port of -Dbackend.port (80 by default), for runs of the whole app. */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) {
            shared = start(Integer.getInteger("backend.port", 80));
        }
        return shared;
    }

    /** Drops every change and loads the seed again, as a freshly started server has it. */
    public synchronized void reset() throws IOException {
        users.clear();
        videos.clear();
        channels.clear();
        matches.clear();
        announces.clear();
        comments.clear();
        supportNotices.clear();
        likes.clear();
        follows.clear();
        subs.clear();
        history.clear();
        files.clear();
        reports.clear();
        nextId = 0;
        seed();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 80));
        System.out.println("backend stand-in on 127.0.0.1:" + server.port());
    }

    BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void seed() throws IOException {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(new File(dataDir, "seed.json").toPath(), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, JsonObject.class);
        }
        update = seed.getAsJsonObject("update");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String id = s(u, "yyuid");
            follows.put(id, strings(u.remove("follows")));
            likes.put(id, strings(u.remove("likes")));
            subs.put(id, strings(u.remove("subs")));
            history.put(id, new ArrayList<>(strings(u.remove("history"))));
            users.put(id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            channels.put(s(c, "id"), addVideos(c.getAsJsonArray("videos"), s(c, "id"), s(c, "title")));
        }
        for (JsonElement e : seed.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            m.add("vids", gson(addVideos(m.getAsJsonArray("videos"), s(m, "channel"), s(m, "title"))));
            m.remove("videos");
            matches.put(s(m, "match_pid"), m);
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("announce")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("start_time", now + a.remove("starts_in_hours").getAsLong() * 3600);
            announces.put(s(a, "match_pid"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment top = comment(s(c, "id"), s(c, "target"), null, null, s(c, "uid"), s(c, "text"), c.get("created").getAsLong());
            for (JsonElement r : c.getAsJsonArray("replies")) {
                JsonObject o = r.getAsJsonObject();
                comment(s(o, "id"), top.target, top.id, top.id, s(o, "uid"), s(o, "text"), o.get("created").getAsLong());
            }
        }
    }

    private List<String> addVideos(JsonArray list, String channel, String label) {
        List<String> vids = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject v = e.getAsJsonObject();
            v.addProperty("video_channel", channel);
            v.addProperty("video_channel_lable", label);
            videos.put(s(v, "vid"), v);
            vids.add(s(v, "vid"));
        }
        return vids;
    }

    private Comment comment(String id, String target, String parent, String thread, String uid, String text, long created) {
        Comment c = new Comment();
        c.id = id;
        c.target = target;
        c.parent = parent;
        c.thread = thread;
        c.uid = uid;
        c.text = text;
        c.created = created;
        comments.add(c);
        nextId = Math.max(nextId, Integer.parseInt(id));
        return c;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = (host != null ? host : String.valueOf(uri.getHost())).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                reply = route(host, ex.getRequestMethod(), uri, query(uri.getRawQuery()), type, body);
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String host, String method, URI uri, Map<String, String> q, String type, byte[] body) throws IOException {
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        String r = q.containsKey("r") ? q.get("r") : "";
        switch (host) {
            case "api.videoapp.example":
            case "dev.videoapp.example":
                return json(api(r, q, type, body));
            case "apps.videoapp.example":
            case "apps.dev.videoapp.example":
                if (path.equals("/apk/dwdp-" + s(update, "version_name") + ".apk")) {
                    return new Reply(200, "application/vnd.android.package-archive", apk());
                }
                return path.equals("/index.php") && r.equals("vchannel/Update") ? json(checkUpdate(q)) : notFound();
            case "p2p.v.example":
                if (!path.equals("/video/report")) {
                    return notFound();
                }
                if (!videos.containsKey(q.get("vid"))) {
                    return json(fail("video not found"));
                }
                reports.add(host + path + "?" + uri.getRawQuery());
                return json(ok());
            case "playapi.v.acme.example":
                return playApi(r, q);
            case "vod.v.acme.example":
                return stream(path);
            case "h5vv.video.qq.com":
                return path.equals("/getinfo") ? videoUrlInfo(q) : notFound();
            case "api.vsite-a.example":
                return path.equals("/play") ? resolved(q.get("vid"), q.get("defn")) : notFound();
            case "api.vsite-b.example":
                if (path.equals("/page")) {
                    return videos.containsKey(q.get("vid")) ? text(PAGES + q.get("vid") + ".html") : notFound();
                }
                return path.equals("/play") ? resolved(pageVid(q.get("page")), q.get("defn")) : notFound();
            case "img.videoapp.example":
            case "avatar.bbs.example":
                return image(path);
            default:
                if (PROBES.contains(host)) {
                    // Every probe host gets this same fixed 200 page here, while the real sites
                    // serve their own home pages.
                    return new Reply(200, "text/html; charset=utf-8", "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8));
                }
                if (host.contains("stats")) {
                    reports.add(host + path + "?" + uri.getRawQuery());
                    return path.endsWith(".gif") ? new Reply(200, "image/gif", GIF) : json(ok());
                }
                if (host.endsWith(".img.cdnone.example")) {
                    return method.equals("POST") ? logUpload(host, type, body) : file(path);
                }
                return notFound();
        }
    }

    // ---- the app API (api.videoapp.example/?r=...) ----

    private JsonObject api(String r, Map<String, String> q, String type, byte[] body) {
        String uid = q.get("uid");
        if (uid != null && !users.containsKey(uid)) {
            register(uid);
        }
        switch (r) {
            case "video/list": return videoList(q);
            case "video/detail": return videoDetail(q);
            case "video/support": return likeVideo(q);
            case "video/history": return recordView(q);
            case "user/video": return userVideos(q);
            case "user/profile": return updateProfile(q);
            case "user/upload": return uploadAvatar(type, body);
            case "user/follow": return follow(q);
            case "user/notice": return notices(q);
            case "user/device": return reportDevice(q);
            case "comment/list": return userComments(q);
            case "comment/getCommentList": return commentList(q);
            case "comment/getCommentDetail": return commentDetail(q);
            case "comment/addComment": return addComment(q);
            case "match/list": return matchList(q);
            case "match/video": return matchVideos(q, 0);
            case "match/live": return matchVideos(q, num(q.get("time"), 0));
            case "match/announce": return announceList(q);
            case "match/subscribe": return subscribe(q);
            default: return fail("unknown route " + r);
        }
    }

    /** A user signed in elsewhere becomes known to the back end on its first request. */
    private void register(String uid) {
        JsonObject u = new JsonObject();
        u.addProperty("yyuid", uid);
        u.addProperty("nickname", "用户" + uid);
        u.addProperty("avatar", IMAGES + "/avatar/" + uid + ".png");
        u.addProperty("signature", "");
        u.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        users.put(uid, u);
        follows.put(uid, new LinkedHashSet<String>());
        likes.put(uid, new LinkedHashSet<String>());
        subs.put(uid, new LinkedHashSet<String>());
        history.put(uid, new ArrayList<String>());
    }

    private JsonObject videoList(Map<String, String> q) {
        String channel = q.containsKey("channel") ? q.get("channel") : "0";
        if (!channels.containsKey(channel)) {
            return fail("channel not found");
        }
        List<String> vids = new ArrayList<>(channels.get(channel));
        final String key = "hot".equals(q.get("sort_key")) ? "video_play_num"
                : "comment".equals(q.get("sort_key")) ? "comment" : "video_raw_upload_time";
        final int sign = "asc".equals(q.get("sort")) ? 1 : -1;
        Collections.sort(vids, (a, b) -> sign * Long.compare(sortValue(a, key), sortValue(b, key)));
        JsonObject data = new JsonObject();
        data.addProperty("total", vids.size());
        data.add("videos", videoArray(page(vids, q, 20), q.get("uid")));
        return ok(data);
    }

    private long sortValue(String vid, String key) {
        return key.equals("comment") ? countComments("v:" + vid) : videos.get(vid).get(key).getAsLong();
    }

    private JsonObject videoDetail(Map<String, String> q) {
        String vid = q.get("vid");
        if (!videos.containsKey(vid)) {
            return fail("video not found");
        }
        List<String> related = new ArrayList<>();
        for (List<String> list : channels.values()) {
            if (list.contains(vid)) {
                related.addAll(list);
            }
        }
        related.remove(vid);
        JsonObject data = new JsonObject();
        data.add("video", video(vid, q.get("uid")));
        data.add("related_video", videoArray(related, q.get("uid")));
        return ok(data);
    }

    private JsonObject likeVideo(Map<String, String> q) {
        String yyuid = q.get("yyuid"), vid = q.get("vid");
        if (!users.containsKey(yyuid)) {
            return fail("user not found");
        }
        JsonObject v = videos.get(vid);
        if (v == null) {
            return fail("video not found");
        }
        boolean cancel = "1".equals(q.get("is_cancel"));
        Set<String> liked = likes.get(yyuid);
        if (cancel ? !liked.remove(vid) : !liked.add(vid)) {
            return fail(cancel ? "not liked yet" : "already liked");
        }
        add(v, "video_zan_num", cancel ? -1 : 1);
        if (!cancel && !yyuid.equals(s(v, "user_id"))) {
            JsonObject n = new JsonObject();
            n.addProperty("uniqid", "s" + (++nextId));
            n.addProperty("ctime", System.currentTimeMillis() / 1000);
            n.addProperty("type", "support");
            n.addProperty("owner", s(v, "user_id"));
            n.addProperty("yyuid", yyuid);
            n.addProperty("vid", vid);
            supportNotices.add(n);
        }
        return ok();
    }

    private JsonObject recordView(Map<String, String> q) {
        String vid = q.get("vid");
        String user = q.containsKey("yyuid") ? q.get("yyuid") : q.get("uid");
        if (!videos.containsKey(vid)) {
            return fail("video not found");
        }
        add(videos.get(vid), "video_play_num", 1);
        if (user != null && history.containsKey(user)) {
            history.get(user).remove(vid);
            history.get(user).add(vid);
        }
        return ok();
    }

    private JsonObject userVideos(Map<String, String> q) {
        String yyuid = q.containsKey("yyuid") ? q.get("yyuid") : q.get("uid");
        if (!users.containsKey(yyuid)) {
            return fail("user not found");
        }
        String t = q.containsKey("t") ? q.get("t") : "upload";
        List<String> vids;
        if (t.equals("like")) {
            vids = new ArrayList<>(likes.get(yyuid));
        } else if (t.equals("history")) {
            vids = new ArrayList<>(history.get(yyuid));
        } else {
            vids = uploads(yyuid);
        }
        Collections.reverse(vids);
        JsonObject list = new JsonObject();
        list.addProperty("total", vids.size());
        list.add("videos", videoArray(page(vids, q, 20), q.get("uid")));
        JsonObject data = new JsonObject();
        data.add("user", user(yyuid, q.get("uid")));
        data.add("video", list);
        return ok(data);
    }

    private JsonObject updateProfile(Map<String, String> q) {
        JsonObject u = users.get(q.get("yyuid"));
        if (u == null) {
            return fail("user not found");
        }
        for (String field : new String[] {"nickname", "signature", "avatar"}) {
            if (q.containsKey(field)) {
                u.addProperty(field, q.get(field));
                return ok();
            }
        }
        return fail("nothing to change");
    }

    private JsonObject uploadAvatar(String type, byte[] body) {
        for (Part part : multipart(type, body)) {
            if (part.name.equals("File") && part.filename != null) {
                String path = "/upload/" + (++nextId) + "-" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(path, part.data);
                JsonObject reply = ok();
                reply.addProperty("url", IMAGES + path);
                return reply;
            }
        }
        return fail("no file");
    }

    private JsonObject follow(Map<String, String> q) {
        String yyuid = q.get("yyuid"), target = q.get("target");
        if (!users.containsKey(yyuid) || !users.containsKey(target)) {
            return fail("user not found");
        }
        if (yyuid.equals(target)) {
            return fail("cannot follow yourself");
        }
        boolean cancel = "cancel".equals(q.get("op"));
        Set<String> set = follows.get(yyuid);
        if (cancel ? !set.remove(target) : !set.add(target)) {
            return fail(cancel ? "not following" : "already following");
        }
        return ok();
    }

    private JsonObject notices(Map<String, String> q) {
        String yyuid = q.get("yyuid");
        if (!users.containsKey(yyuid)) {
            return fail("user not found");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Comment c : comments) {
            Comment p = c.parent == null ? null : byId(c.parent);
            if (p != null && p.uid.equals(yyuid) && !c.uid.equals(yyuid)) {
                JsonObject n = new JsonObject();
                n.addProperty("uniqid", "r" + c.id);
                n.addProperty("ctime", c.created);
                n.addProperty("type", "reply");
                n.addProperty("contents", c.text);
                n.addProperty("pcomment_id", p.id);
                n.addProperty("pyyuid", p.uid);
                n.addProperty("pusername", s(users.get(p.uid), "nickname"));
                n.addProperty("pcontents", p.text);
                list.add(notice(n, c.uid, c.target));
            }
        }
        for (JsonObject like : supportNotices) {
            if (s(like, "owner").equals(yyuid)) {
                list.add(notice(like.deepCopy(), s(like, "yyuid"), "v:" + s(like, "vid")));
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
        return ok(gson(page(list, q, 30)));
    }

    private JsonObject notice(JsonObject n, String actor, String target) {
        JsonObject u = users.get(actor);
        n.remove("owner");
        n.addProperty("yyuid", actor);
        n.addProperty("username", s(u, "nickname"));
        n.addProperty("avatar", s(u, "avatar"));
        n.addProperty("vid", target.substring(2));
        n.addProperty("video_title", title(target));
        n.addProperty("video_cover", cover(target));
        return n;
    }

    private JsonObject reportDevice(Map<String, String> q) {
        if (!users.containsKey(q.get("yyuid"))) {
            return fail("user not found");
        }
        reports.add("api.videoapp.example/?r=user/device&yyuid=" + q.get("yyuid") + "&token_id=" + q.get("token_id")
                + "&device_id=" + q.get("device_id"));
        return ok();
    }

    private JsonObject userComments(Map<String, String> q) {
        String yyuid = q.get("u");
        if (!users.containsKey(yyuid)) {
            return fail("user not found");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.uid.equals(yyuid)) {
                JsonObject o = new JsonObject();
                o.addProperty("ctime", c.created);
                o.addProperty("vid", c.target.substring(2));
                o.addProperty("type", c.target.startsWith("v:") ? "video" : "match");
                o.addProperty("yyuid", c.uid);
                o.addProperty("username", s(users.get(c.uid), "nickname"));
                o.addProperty("avatar", s(users.get(c.uid), "avatar"));
                o.addProperty("comment_id", c.id);
                o.addProperty("comment_parent_id", c.parent == null ? "0" : c.parent);
                o.addProperty("contents", c.text);
                o.addProperty("video_title", title(c.target));
                o.addProperty("video_cover", cover(c.target));
                list.add(o);
            }
        }
        return ok(gson(page(list, q, 30)));
    }

    private String target(Map<String, String> q) {
        if (q.containsKey("vid")) {
            return videos.containsKey(q.get("vid")) ? "v:" + q.get("vid") : null;
        }
        return matches.containsKey(q.get("match_pid")) ? "m:" + q.get("match_pid") : null;
    }

    private JsonObject commentList(Map<String, String> q) {
        String target = target(q);
        if (target == null) {
            return fail("video or match not found");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.target.equals(target) && c.parent == null) {
                list.add(comment(c, 3));
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("total_num", String.valueOf(countComments(target)));
        summary.addProperty("com_num", String.valueOf(list.size()));
        summary.addProperty("uniqid", target);
        summary.addProperty("content_key", contentKey(target));
        summary.addProperty("PHPSESSIONID", "sess" + (q.containsKey("uid") ? q.get("uid") : "0"));
        summary.addProperty("login", q.containsKey("uid") ? "1" : "0");
        JsonObject data = new JsonObject();
        data.add("datalist", gson(page(list, q, 30)));
        data.add("summary", summary);
        return ok(data);
    }

    private JsonObject commentDetail(Map<String, String> q) {
        Comment c = byId(q.get("parent_id"));
        if (c == null || !c.target.equals("v:" + q.get("vid"))) {
            return fail("comment not found");
        }
        Comment top = c.thread == null ? c : byId(c.thread);
        JsonObject reply = ok();
        JsonObject parent = comment(top, Integer.MAX_VALUE);
        reply.add("parent", parent);
        reply.add("reply", parent.get("reply"));
        return reply;
    }

    private JsonObject addComment(Map<String, String> q) {
        String target = target(q), uid = q.get("uid"), content = q.get("content");
        if (target == null) {
            return fail("video or match not found");
        }
        if (uid == null) {
            return fail("please sign in first");
        }
        if (!contentKey(target).equals(q.get("content_key"))) {
            return fail("invalid content_key");
        }
        if (content == null || content.trim().isEmpty() || content.equals("null")) {
            return fail("empty comment");
        }
        Comment parent = q.containsKey("parent_id") ? byId(q.get("parent_id")) : null;
        if (q.containsKey("parent_id") && (parent == null || !parent.target.equals(target))) {
            return fail("comment not found");
        }
        Comment c = comment(String.valueOf(nextId + 1), target, parent == null ? null : parent.id,
                parent == null ? null : parent.thread == null ? parent.id : parent.thread, uid, content,
                System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        data.addProperty("cid", c.id);
        data.addProperty("content", c.text);
        data.addProperty("username", s(users.get(uid), "nickname"));
        return ok(data);
    }

    private JsonObject comment(Comment c, int maxReplies) {
        JsonObject u = users.get(c.uid);
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.id);
        o.addProperty("comment_parent_id", c.parent == null ? "0" : c.parent);
        o.addProperty("comment_article_id", c.target.substring(2));
        o.addProperty("yyuid", c.uid);
        o.addProperty("username", s(u, "nickname"));
        o.addProperty("avatar", s(u, "avatar"));
        o.addProperty("contents", c.text);
        o.addProperty("created", c.created);
        o.addProperty("vote", "0");
        o.addProperty("oppose", "0");
        o.addProperty("is_deleted", "0");
        if (c.thread == null) {
            JsonArray replies = new JsonArray();
            int total = 0;
            for (int i = comments.size() - 1; i >= 0; i--) {
                Comment r = comments.get(i);
                if (c.id.equals(r.thread) && total++ < maxReplies) {
                    replies.add(comment(r, 0));
                }
            }
            o.addProperty("comment_reply_total", total);
            o.add("reply", replies);
        }
        return o;
    }

    private JsonObject matchList(Map<String, String> q) {
        JsonArray live = new JsonArray(), ended = new JsonArray();
        for (JsonObject m : matches.values()) {
            (m.get("status").getAsInt() == 2 ? ended : live).add(match(m));
        }
        JsonObject data = new JsonObject();
        data.add("list", live);
        data.add("history", ended);
        data.add("match_announce", announceArray(new ArrayList<>(announces.keySet()), q.get("uid")));
        return ok(data);
    }

    private JsonObject matchVideos(Map<String, String> q, long after) {
        JsonObject m = matches.get(q.get("match_pid"));
        if (m == null) {
            return fail("match not found");
        }
        List<String> vids = new ArrayList<>();
        for (String vid : strings(m.get("vids"))) {
            if (videos.get(vid).get("video_raw_upload_time").getAsLong() > after) {
                vids.add(vid);
            }
        }
        Collections.sort(vids, (a, b) -> Long.compare(sortValue(b, "video_raw_upload_time"), sortValue(a, "video_raw_upload_time")));
        JsonObject data = new JsonObject();
        data.addProperty("total", vids.size());
        data.addProperty("watch_num", m.get("watch_num").getAsInt());
        data.addProperty("share_url", s(m, "share_url"));
        data.add("video", videoArray(after > 0 ? vids : page(vids, q, 20), q.get("uid")));
        data.add("match_detail", match(m));
        return ok(data);
    }

    /** A new clip of a match goes online now, as the video desk adds them during a match. */
    public synchronized void publishMatchVideo(String matchPid, String vid, String title) {
        JsonObject m = matches.get(matchPid), v = new JsonObject();
        v.addProperty("vid", vid);
        v.addProperty("video_title", title);
        v.addProperty("user_id", "1003");
        v.addProperty("video_cover", IMAGES + "/cover/" + vid + ".png");
        v.addProperty("video_raw_duration", "60");
        v.addProperty("video_raw_upload_time", System.currentTimeMillis() / 1000);
        JsonArray clip = new JsonArray();
        clip.add(v);
        m.getAsJsonArray("vids").addAll(gson(addVideos(clip, s(m, "channel"), s(m, "title"))));
    }

    private JsonObject match(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("vids");
        o.remove("watch_num");
        o.remove("share_url");
        return o;
    }

    private JsonObject announceList(Map<String, String> q) {
        List<String> pids = new ArrayList<>(announces.keySet());
        Collections.sort(pids, (a, b) -> Long.compare(announces.get(a).get("start_time").getAsLong(),
                announces.get(b).get("start_time").getAsLong()));
        JsonObject data = new JsonObject();
        data.addProperty("total", pids.size());
        data.add("match_list", announceArray(page(pids, q, 30), q.get("uid")));
        return ok(data);
    }

    private JsonArray announceArray(List<String> pids, String viewer) {
        JsonArray out = new JsonArray();
        for (String pid : pids) {
            JsonObject a = announces.get(pid).deepCopy();
            a.addProperty("is_sub", viewer != null && subs.get(viewer).contains(pid));
            out.add(a);
        }
        return out;
    }

    private JsonObject subscribe(Map<String, String> q) {
        String yyuid = q.get("yyuid"), pid = q.get("match_pid");
        if (!users.containsKey(yyuid)) {
            return fail("user not found");
        }
        if (!announces.containsKey(pid)) {
            return fail("match not found");
        }
        boolean cancel = "1".equals(q.get("is_cancel"));
        if (cancel ? !subs.get(yyuid).remove(pid) : !subs.get(yyuid).add(pid)) {
            return fail(cancel ? "not subscribed" : "already subscribed");
        }
        return ok();
    }

    // ---- the update check ----

    private JsonObject checkUpdate(Map<String, String> q) {
        if (num(q.get("app_id"), 0) != update.get("appId").getAsInt()) {
            return fail("unknown app");
        }
        JsonObject reply = ok();
        if (num(q.get("version_code"), 0) < update.get("version_code").getAsInt()) {
            reply.addProperty("code", 201);
            reply.add("data", update);
        }
        return reply;
    }

    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((s(update, "version_name") + " " + update.get("version_code")).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // ---- video info, streams and images ----

    private Reply playApi(String r, Map<String, String> q) {
        JsonObject v = videos.get(q.get("vid"));
        JsonObject reply = new JsonObject();
        if (v == null && r.equals("play/baseinfo")) {
            // base info has no code field: VideoApi takes any 200 reply as the info and caches it
            return notFound();
        }
        if (v == null || !(r.equals("play/video") || r.equals("play/baseinfo"))) {
            reply.addProperty("code", 0);
            reply.addProperty("msg", v == null ? "video not found" : "unknown route " + r);
            return json(reply);
        }
        String vid = s(v, "vid");
        if (r.equals("play/baseinfo")) {
            reply.addProperty("vid", vid);
            reply.addProperty("video_id", vid);
            reply.addProperty("title", s(v, "video_title"));
            reply.addProperty("channel_id", s(v, "video_channel"));
            reply.addProperty("source_name", s(users.get(s(v, "user_id")), "nickname"));
            return json(reply);
        }
        JsonArray items = new JsonArray();
        String[][] rates = {{"1", "标清", "480"}, {"2", "高清", "720"}, {"3", "原画", "yuanhua"}};
        for (String[] rate : rates) {
            JsonObject item = new JsonObject();
            item.addProperty("task_id", rate[0]);
            item.addProperty("task_name", rate[1]);
            item.addProperty("definition", rate[2]);
            item.addProperty("vid", vid);
            item.addProperty("duration", s(v, "video_raw_duration"));
            item.addProperty("format", "mp4");
            JsonObject transcode = new JsonObject();
            transcode.add("urls", gson(Collections.singletonList(playUrl(vid, rate[2]))));
            item.add("transcode", transcode);
            items.add(item);
        }
        JsonObject code = new JsonObject();
        code.addProperty("url", playUrl(vid, "720"));
        JsonObject result = new JsonObject();
        result.addProperty("cover", s(v, "video_cover"));
        result.add("code", code);
        result.add("items", items);
        reply.addProperty("code", 1);
        reply.add("result", result);
        return json(reply);
    }

    /** The stream's length in seconds rides in the URL as dur=, for the media-engine stand-in to read. */
    private String streamUrl(String vid, String definition) {
        return STREAMS + "/stream/" + vid + "/" + definition + ".mp4?dur=" + s(videos.get(vid), "video_raw_duration");
    }

    /**
     * A video of an outside provider (seed "play_query": its user, and type where the provider needs it)
     * is handed out as a play-info URL naming vids and defn, for the player's resolver to turn into a stream.
     */
    private String playUrl(String vid, String definition) {
        JsonObject v = videos.get(vid);
        return v.has("play_query") ? STREAMS + "/play?vids=" + vid + "&defn=" + definition + "&" + s(v, "play_query")
                : streamUrl(vid, definition);
    }

    private Reply stream(String path) {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("stream") || !videos.containsKey(parts[2])) {
            return notFound();
        }
        return new Reply(200, "video/mp4", MP4);
    }

    /** The Tencent-style resolver's getinfo: vids names a video here; the reply points at its stream. */
    private Reply videoUrlInfo(Map<String, String> q) {
        JsonObject v = videos.get(q.get("vids"));
        JsonObject reply = new JsonObject();
        if (v == null) {
            reply.addProperty("msg", "vid is wrong");
        } else {
            JsonObject ui = new JsonObject();
            ui.addProperty("url", STREAMS + "/stream/" + s(v, "vid") + "/");
            JsonObject ul = new JsonObject();
            ul.add("ui", gson(Collections.singletonList(ui)));
            JsonObject vi = new JsonObject();
            vi.add("ul", ul);
            vi.addProperty("fn", q.get("defn") + ".mp4");
            vi.addProperty("fclip", "0");
            vi.addProperty("fvkey", "k" + (++nextId) + "&dur=" + s(v, "video_raw_duration"));
            JsonObject vl = new JsonObject();
            vl.add("vi", gson(Collections.singletonList(vi)));
            reply.add("vl", vl);
        }
        return text("QZOutputJson=" + reply);
    }

    /** The providers' resolvers: a video here gives its stream in that definition; an unknown one is not found. */
    private Reply resolved(String vid, String definition) {
        return videos.containsKey(vid) ? text(streamUrl(vid, definition)) : notFound();
    }

    /** The video of a provider B page; null for a page not of that form. */
    private static String pageVid(String page) {
        return page != null && page.startsWith(PAGES) ? page.substring(PAGES.length()).replaceFirst("\\.html$", "") : null;
    }

    private Reply image(String path) throws IOException {
        if (path.startsWith("/upload/")) {
            return file(path);
        }
        String kind = path.startsWith("/cover/") ? "cover" : path.startsWith("/logo/") ? "logo"
                : path.startsWith("/avatar/") || path.contains("_avatar_") ? "avatar" : null;
        if (kind == null) {
            return notFound();
        }
        return new Reply(200, "image/png", Files.readAllBytes(new File(dataDir, kind + ".png").toPath()));
    }

    private Reply file(String path) {
        byte[] data = files.get(path);
        if (data == null) {
            return notFound();
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : "application/octet-stream";
        return new Reply(200, type, data);
    }

    /** Log uploads: every file part is kept under /upl/ and the reply names where it can be fetched. */
    private Reply logUpload(String host, String type, byte[] body) {
        StringBuilder urls = new StringBuilder();
        for (Part part : multipart(type, body)) {
            if (part.filename != null) {
                String path = "/upl/" + (++nextId) + "-" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(path, part.data);
                urls.append(urls.length() > 0 ? "\n" : "").append("http://").append(host).append(path);
            }
        }
        return urls.length() == 0 ? new Reply(400, "text/plain; charset=utf-8", "no file".getBytes(StandardCharsets.UTF_8))
                : text(urls.toString());
    }

    // ---- rendering ----

    private JsonObject video(String vid, String viewer) {
        JsonObject v = videos.get(vid).deepCopy();
        JsonObject u = users.get(s(v, "user_id"));
        int secs = num(s(v, "video_raw_duration"), 0);
        String duration = String.format(Locale.ROOT, "%02d:%02d", secs / 60, secs % 60);
        String commentCount = String.valueOf(countComments("v:" + vid));
        v.addProperty("video_duration", duration);
        v.addProperty("video_comment_num", commentCount);
        v.addProperty("video_raw_comment_num", commentCount);
        v.addProperty("video_raw_play_num", s(v, "video_play_num"));
        v.addProperty("video_upload_time", s(v, "video_raw_upload_time"));
        v.addProperty("video_can_play", "1");
        v.addProperty("video_url", playUrl(vid, "720"));
        v.addProperty("user_nickname", s(u, "nickname"));
        v.addProperty("user_avatar", s(u, "avatar"));
        v.addProperty("user_signture", s(u, "signature"));
        v.addProperty("is_support", viewer != null && likes.get(viewer).contains(vid));
        // the same values under the names LiveVideoModel reads
        v.addProperty("title", s(v, "video_title"));
        v.addProperty("cover", s(v, "video_cover"));
        v.addProperty("duration", duration);
        v.addProperty("create_time", v.get("video_raw_upload_time").getAsLong());
        return v;
    }

    private JsonArray videoArray(List<String> vids, String viewer) {
        JsonArray out = new JsonArray();
        for (String vid : vids) {
            out.add(video(vid, viewer));
        }
        return out;
    }

    private JsonObject user(String yyuid, String viewer) {
        JsonObject u = users.get(yyuid).deepCopy();
        int fans = 0, commentCount = 0;
        for (Set<String> set : follows.values()) {
            fans += set.contains(yyuid) ? 1 : 0;
        }
        for (Comment c : comments) {
            commentCount += c.uid.equals(yyuid) ? 1 : 0;
        }
        String uploads = String.valueOf(uploads(yyuid).size());
        u.addProperty("video_num", uploads);
        u.addProperty("upload_count", uploads);
        u.addProperty("like_count", String.valueOf(likes.get(yyuid).size()));
        u.addProperty("history_count", String.valueOf(history.get(yyuid).size()));
        u.addProperty("comment_count", String.valueOf(commentCount));
        u.addProperty("follow_num", String.valueOf(follows.get(yyuid).size()));
        u.addProperty("fans_num", String.valueOf(fans));
        u.addProperty("is_followed", viewer != null && follows.get(viewer).contains(yyuid));
        return u;
    }

    private List<String> uploads(String yyuid) {
        List<String> vids = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (s(v, "user_id").equals(yyuid)) {
                vids.add(s(v, "vid"));
            }
        }
        Collections.sort(vids, (a, b) -> Long.compare(sortValue(a, "video_raw_upload_time"), sortValue(b, "video_raw_upload_time")));
        return vids;
    }

    private int countComments(String target) {
        int n = 0;
        for (Comment c : comments) {
            n += c.target.equals(target) ? 1 : 0;
        }
        return n;
    }

    private Comment byId(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String title(String target) {
        return target.startsWith("v:") ? s(videos.get(target.substring(2)), "video_title") : s(matches.get(target.substring(2)), "title");
    }

    private String cover(String target) {
        return target.startsWith("v:") ? s(videos.get(target.substring(2)), "video_cover") : s(matches.get(target.substring(2)), "cover");
    }

    private static String contentKey(String target) {
        return Integer.toHexString(("ck" + target).hashCode());
    }

    // ---- helpers ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o;
    }

    static Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String body) {
        return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static String s(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static void add(JsonObject o, String key, int delta) {
        o.addProperty(key, String.valueOf(num(s(o, key), 0) + delta));
    }

    static long num(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static int num(String s, int fallback) {
        return (int) num(s, (long) fallback);
    }

    static Set<String> strings(JsonElement list) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : list.getAsJsonArray()) {
            out.add(e.getAsString());
        }
        return out;
    }

    static JsonArray gson(List<?> list) {
        return new Gson().toJsonTree(list).getAsJsonArray();
    }

    static <T> List<T> page(List<T> all, Map<String, String> q, int size) {
        int page = Math.max(1, num(q.get("page"), 1)), pageSize = Math.max(1, num(q.get("pageSize"), size));
        int from = (int) Math.min(all.size(), (long) (page - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static class Part {
        String name, filename;
        byte[] data;
    }

    /** Splits a multipart/form-data body; ISO-8859-1 maps each byte to one char, so file bytes survive. */
    static List<Part> multipart(String type, byte[] body) {
        List<Part> parts = new ArrayList<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            int head = text.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = text.substring(start, head);
            Part part = new Part();
            part.name = param(headers, "name");
            part.filename = param(headers, "filename");
            part.data = text.substring(head + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.name != null) {
                parts.add(part);
            }
            start = next;
        }
        return parts;
    }

    private static String param(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        return i < 0 ? null : headers.substring(i + key.length() + 4, headers.indexOf('"', i + key.length() + 4));
    }

    static final byte[] GIF = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
    /** An ftyp box alone: the streams are never decoded, the media-engine stand-in reads dur= from the URL. */
    static final byte[] MP4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
}
