package com.c.a.a.b.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.net.http.service.ResultCode;
import com.sdk.net.http.service.UploadResult;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

/** The app's tests' settings, so they share this sandbox and its one back-end stand-in on port 80. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadManagerTest {
    private final BlockingQueue<UploadResult> results = new LinkedBlockingQueue<UploadResult>();

    public void onEvent(UploadResult result) {
        results.add(result);
    }

    @Test
    public void uploadPostsTheFileToItsHostAndDeletesIt() throws Exception {
        // The upload URL names port 80; the hosts file maps the upload hosts to the back-end stand-in.
        BackendServer server = BackendServer.shared();
        EventBus.getDefault().register(this);
        try {
            File zip = File.createTempFile("HJPushLog_AppKey", ".zip");
            byte[] bytes = "PK zipped push log \u00ff\u0001".getBytes("ISO-8859-1");
            Files.write(zip.toPath(), bytes);
            String url = UploadImCommon.getUploadUrl(zip.getPath(), UploadType.SCREEN_SHOT, false);
            assertTrue(url.matches("http://[0-9a-f]\\.dxshot9\\.img\\.cdnone\\.example:80/user_upl\\.php"));

            UploadManager.upload(zip.getPath(), UploadType.SCREEN_SHOT, false);

            UploadResult result = results.poll(20, TimeUnit.SECONDS);
            assertEquals(ResultCode.Success, result.status);
            String path = new URL(result.fileUrl).getPath();
            assertTrue(path, path.endsWith("-" + zip.getName()));
            assertArrayEquals(bytes, server.files.get(path));
            assertFalse(zip.exists());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
