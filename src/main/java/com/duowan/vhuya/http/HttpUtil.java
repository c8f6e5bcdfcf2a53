/*
 * Builds URL-encoded queries, opens connections with fixed timeouts, reads their UTF-8 bodies, and
 * runs request work off the caller's thread on one shared pool.
 */
package com.duowan.vhuya.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP helpers of the player: queries, connections, bodies, and the background threads the
 * requests run on.
 */
public class HttpUtil {
    /**
     * Unbounded cached pool: idle threads are reused, and new ones are made when all are busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * "k1=v1&k2=v2" in the map's order, keys and values URL-encoded as UTF-8.
     */
    public static String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes only between pairs: {a=1, b=2} gives "a=1&b=2", and an empty map
            // gives "".
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    public static HttpURLConnection openConnection(URL url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method);
        // Connecting and reading each time out after 10 000 ms with an exception instead of
        // blocking forever.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    /**
     * The body as UTF-8 text, or null when the answer is not 200.
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request if needed; any status but 200 gives null and the body
        // is not read.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded once from all the bytes, so a multi-byte character split across two
            // 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
