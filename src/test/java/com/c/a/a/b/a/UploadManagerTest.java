package com.c.a.a.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.net.http.service.ResultCode;
import com.sdk.net.http.service.UploadResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadManagerTest {
    private final BlockingQueue<UploadResult> results = new LinkedBlockingQueue<UploadResult>();
    private volatile String request;
    private volatile String body;

    public void onEvent(UploadResult result) {
        results.add(result);
    }

    @Test
    public void uploadPostsTheFileToItsHostAndDeletesIt() throws Exception {
        // The upload URL names port 80; the hosts file maps the upload hosts to this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                request = exchange.getRequestMethod() + " http://" + exchange.getRequestHeaders().getFirst("Host")
                        + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Content-Type");
                body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
                byte[] reply = "http://stored.example/log.zip".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        EventBus.getDefault().register(this);
        try {
            File zip = File.createTempFile("HJPushLog_AppKey", ".zip");
            Files.write(zip.toPath(), "PK zipped push log \u00ff\u0001".getBytes("ISO-8859-1"));
            String url = UploadImCommon.getUploadUrl(zip.getPath(), UploadType.SCREEN_SHOT, false);

            UploadManager.upload(zip.getPath(), UploadType.SCREEN_SHOT, false);

            UploadResult result = results.poll(20, TimeUnit.SECONDS);
            assertEquals(ResultCode.Success, result.status);
            assertEquals("http://stored.example/log.zip", result.fileUrl);
            assertTrue(url.matches("http://[0-9a-f]\\.dxshot9\\.img\\.cdnone\\.example:80/user_upl\\.php"));
            assertTrue(request, request.startsWith("POST " + url + " multipart/form-data; boundary="));
            assertTrue(body.contains("name=\"file\"; filename=\"" + zip.getName() + "\""));
            assertTrue(body.contains("PK zipped push log \u00ff\u0001"));
            assertFalse(zip.exists());
        } finally {
            EventBus.getDefault().unregister(this);
            server.stop(0);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
