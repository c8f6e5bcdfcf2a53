/*
 * A blocking HTTP GET that returns the response body decoded as UTF-8, or null, with 3-second
 * connect and read timeouts.
 */
package com.smartdns.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequestUtil {
    private static final int TIMEOUT_MS = 3000;

    /**
     * GETs url + query and returns the body, or null on an error or a status other than 200.
     */
    public static String request(String url, String query, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            // query is appended as it stands, with no separator added; a null query requests url
            // alone.
            conn = (HttpURLConnection) new URL(query == null ? url : url + query).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet())
                    conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // Any status other than 200 gives null, including other 2xx codes.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Every failure is folded into null, whether a bad URL, a timeout or a read error, so
            // callers cannot tell it from a non-200 reply.
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (conn != null)
                conn.disconnect();
        }
    }
}
