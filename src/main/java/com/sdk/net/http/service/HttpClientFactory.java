/*
 * Creates an AppHttpClient that uses HTTP/1.1 and a UTF-8 content charset, and registers plain
 * http on port 80 and https on port 443. The https scheme uses TrustAllSocketFactory with the
 * browser-compatible hostname verifier. If any step throws, it falls back to a client built only
 * from the same params.
 */
package com.sdk.net.http.service;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

public class HttpClientFactory {
    public static AppHttpClient create(HttpParams params) {
        AppHttpClient retval = null;
        try {
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store that the socket factory constructor
            // needs.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
            // The hostname check set here still applies to https connections, separately from
            // certificate checks.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // A thread-safe manager, so one returned client can serve requests from several
            // threads.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);

            retval = new AppHttpClient(manager, params);
        } catch (Exception e) {
            Logger.getInstance().log(LogLevel.ERROR, "HttpClientFactory Create new client fail " + e.getMessage());
            // The params were already set to HTTP/1.1 and UTF-8 before a failure, unless the
            // failure came from those two calls.
            retval = new AppHttpClient(params);
        }
        return retval;
    }
}
