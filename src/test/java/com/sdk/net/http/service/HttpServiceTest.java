/*
 * Runs HttpServiceWorker against an in-process JDK HttpServer: a test posts an UploadConfig for
 * downloads or a QueryConfig for queries, and the worker's results and progress come back through
 * EventBus into a blocking queue that next() drains. The handler logs each request path with its
 * Range header, which lets tests check the order of mirrors and the resume offset. CONTENT, 20000
 * bytes in a fixed pattern, is the file body, sent as is, from a byte offset, or gzipped.
 */
package com.sdk.net.http.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpServiceTest {
    /**
     * Fills with i * 7 cut to a byte, so a byte range taken from the wrong offset fails the array
     * comparisons.
     */
    private static final byte[] CONTENT = new byte[20000];
    static {
        for (int i = 0; i < CONTENT.length; i++) CONTENT[i] = (byte) (i * 7);
    }
    /**
     * EventBus may post from worker threads; the blocking queue lets the test thread wait with a
     * timeout.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    /**
     * Synchronized because the server's handler threads add to it while the test reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;
    private File dir;

    /**
     * EventBus finds both handlers by their onEvent name once startServer registers this instance.
     */
    public void onEvent(HttpResult result) {
        events.add(result);
    }

    public void onEvent(HttpProgress progress) {
        events.add(progress);
    }

    /** /miss answers 404, /fail 500, /file the content (from a Range start with 206), /gz and /query gzip-encoded. */
    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String range = exchange.getRequestHeaders().getFirst("Range");
                requests.add(path + " " + range);
                // A 404 or 500 still sends the full CONTENT as its body.
                int code = path.startsWith("/miss") ? 404 : path.startsWith("/fail") ? 500 : 200;
                byte[] body = path.startsWith("/query") ? gzip("query answer".getBytes("UTF-8"))
                        : path.startsWith("/gz") ? gzip(CONTENT) : CONTENT;
                // Gzip paths ignore Range; only a 200 for a plain path is cut to a 206.
                if (path.startsWith("/query") || path.startsWith("/gz")) {
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                } else if (range != null && code == 200) {
                    // Keeps only the digits of the header: "bytes=5000-" gives 5000, and bytes
                    // 5000 to 19999 go back with 206.
                    int from = Integer.parseInt(range.replaceAll("\\D", ""));
                    body = Arrays.copyOfRange(body, from, body.length);
                    code = 206;
                }
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A new temp directory per test, so files from one test never meet another.
        dir = Files.createTempDirectory("http").toFile();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        // Unregistering keeps this instance from receiving events the next test's worker posts.
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    private HttpServiceWorker start(Class<?> taskType) {
        // The worker takes the task type and UploadItem.class and is started before anything is
        // posted.
        HttpServiceWorker worker = new HttpServiceWorker(null, taskType, UploadItem.class);
        worker.start();
        return worker;
    }

    /** Waits for results of the given class; progress events seen on the way go to progress. */
    private <T> T next(Class<T> type, List<HttpProgress> progress) throws InterruptedException {
        // Each event is waited for up to 20 s; progress events are kept, others of the wrong type
        // are dropped, and a timeout ends the loop and fails.
        for (Object event; (event = events.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(event)) return type.cast(event);
            if (event instanceof HttpProgress) progress.add((HttpProgress) event);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static UploadConfig download(File file, boolean resume, String url, String... mirrors) {
        // title carries the target file path, enabled turns resuming on, and each tag is a mirror
        // base that the relative url is appended to, tried in order.
        UploadConfig config = new UploadConfig();
        config.url = url;
        config.manager = new TaskManager(1);
        config.title = file.getPath();
        config.enabled = resume;
        config.tags = Arrays.asList(mirrors);
        return config;
    }

    @Test
    public void downloadResumesThePartialTempFileFromTheFirstWorkingMirror() throws Exception {
        File file = new File(dir, "video.bin");
        // A temp file holding the first 5000 bytes, at the path tempPath derives, is what makes
        // the worker ask for bytes=5000-.
        File tmp = new File(TaskEvents.tempPath(file.getPath()));
        Files.write(tmp.toPath(), Arrays.copyOf(CONTENT, 5000));

        // The /miss mirror answers 404, so the worker moves on to /file, which sends the rest with
        // 206.
        start(UploadConfig.class).post(download(file, true, "/video.bin", base + "/miss", base + "/file"));

        List<HttpProgress> progress = new ArrayList<HttpProgress>();
        DownloadResult result = next(DownloadResult.class, progress);
        assertEquals(ResultCode.Success, result.status);
        assertEquals(206, result.code);
        // Both mirrors get the same Range, so the failed try does not change the resume offset.
        assertEquals(Arrays.asList("/miss/video.bin bytes=5000-", "/file/video.bin bytes=5000-"), requests);
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        // The finished download replaces the temp file rather than leaving it beside the target.
        assertFalse(tmp.exists());
        // The first progress already counts the 5000 bytes taken from the temp file.
        assertEquals(5000, progress.get(0).loaded);
        HttpProgress last = progress.get(progress.size() - 1);
        // Progress carries the config's relative url, not the mirror's full one, and ends with
        // loaded equal to size.
        assertEquals("/video.bin", last.url);
        assertEquals(20000, last.size);
        assertEquals(20000, last.loaded);
    }

    @Test
    public void gzipDownloadIsSavedDecoded() throws Exception {
        File file = new File(dir, "page.bin");
        // The body arrives gzip-encoded; equality with CONTENT shows it was decoded before saving.
        start(UploadConfig.class).post(download(file, false, base + "/gz"));

        assertEquals(ResultCode.Success, next(DownloadResult.class, new ArrayList<HttpProgress>()).status);
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void queryGivesTheDecodedBodyOrTheFailureStatus() throws Exception {
        HttpServiceWorker worker = start(QueryConfig.class);
        QueryConfig query = new QueryConfig();
        query.url = base + "/query";
        query.manager = new TaskManager(1);
        worker.post(query);
        ErrorResult ok = next(ErrorResult.class, new ArrayList<HttpProgress>());
        assertEquals(ResultCode.Success, ok.status);
        // A successful query puts the decoded body in the result's detail.
        assertEquals("query answer", ok.detail);

        QueryConfig failing = new QueryConfig();
        failing.url = base + "/fail";
        // Shares the first query's TaskManager on the same worker.
        failing.manager = query.manager;
        worker.post(failing);
        ErrorResult failed = next(ErrorResult.class, new ArrayList<HttpProgress>());
        // A 500 answer maps to Fail_Server and keeps the HTTP code.
        assertEquals(ResultCode.Fail_Server, failed.status);
        assertEquals(500, failed.code);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        // Closing writes the gzip trailer; reading the bytes before that would give an incomplete
        // stream.
        out.close();
        return bytes.toByteArray();
    }
}
