/*
 * Volley request that unzips a gzip body when the response says so, parses the JSON with Gson into
 * responseType, and delivers a Pair of the parsed object and a flag. The flag, delivered, turns
 * true once Volley marks the network HTTP call complete through addMarker, so a result parsed from
 * cache before that carries false. parseNetworkResponse also builds the cache entry from maxAge
 * and softTtl, both in seconds, and caching needs a non-empty cacheKey. Headers come from
 * GzipHeaders unless a subclass overrides getHeaders.
 */
package com.duowan.dwdp.api;

import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GzipJsonRequest<T> extends Request<Pair<T, Boolean>> {

    /**
     * One Gson instance is shared by every request of this class; Gson is thread-safe, so parses
     * on Volley worker threads can share it.
     */
    private static final Gson gson = new Gson();
    private Type responseType;
    private String cacheKey;
    private long maxAge;
    private long softTtl;
    private Response.Listener<Pair<T, Boolean>> listener;
    /**
     * False until addMarker sees the network-complete tag; read at parse time to fill the Pair's
     * second element.
     */
    private boolean delivered;

    /**
     * @param responseType 返回数据类型
     * @param cacheKey     缓存key
     * @param maxAge       缓存有效期，单位：秒
     * @param softTtl      缓存过期前时间，单位：秒
     * @param shouldCache  缓存开关
     */
    public GzipJsonRequest(int method, String url, Type responseType, String cacheKey, long maxAge,
                           long softTtl, boolean shouldCache, Response.Listener<Pair<T, Boolean>> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.cacheKey = cacheKey;
        this.maxAge = maxAge;
        this.softTtl = softTtl;
        this.listener = listener;
        // Caching starts on only when a cache key exists and the caller asked for it; for example,
        // a null key with shouldCache true gives false.
        setShouldCache(!TextUtils.isEmpty(this.cacheKey) && shouldCache);
    }

    /**
     * Returns null for a null or empty body, so nothing is cached then. Expiry times are absolute
     * milliseconds: maxAge 60 at now = 1,000,000 gives 1,060,000, and a zero or negative age gives
     * 0.
     */
    public static Cache.Entry parseCacheEntry(NetworkResponse response, long maxAge, long softTtl) {
        Cache.Entry entry = null;
        if (response.data == null || response.data.length == 0) {
            return entry;
        }
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        // Stays 0 when the response carries no Date header.
        long serverDate = 0;
        String serverDateStr = headers.get("Date");
        if (serverDateStr != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(serverDateStr);
        }
        entry = new Cache.Entry();
        entry.data = response.data;

        final long lifetime = maxAge > 0 ? now + maxAge * 1000 : 0;
        final long softExpire = softTtl > 0 ? now + softTtl * 1000 : 0;

        entry.serverDate = serverDate;
        entry.ttl = softExpire;
        entry.softTtl = lifetime;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * Reads the gzip stream 1024 bytes at a time into an output buffer first sized to the
     * compressed length; bytes that are not valid gzip throw IOException, which the caller turns
     * into a ParseError.
     */
    private byte[] gunzip(byte[] zipData) throws IOException {
        GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(zipData));
        ByteArrayOutputStream out = new ByteArrayOutputStream(zipData.length);
        byte[] buffer = new byte[1024];
        int offset;
        try {
            while ((offset = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, offset);
            }
        } finally {
            // Closing in finally releases the stream even when a read throws.
            gzipInputStream.close();
        }
        byte[] data = out.toByteArray();
        return data;
    }

    @Override
    protected Response<Pair<T, Boolean>> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        Response result = null;
        // Only an exact "gzip" Content-Encoding value triggers unzipping; any other value passes
        // the bytes through unchanged.
        if ("gzip".equals(response.headers.get("Content-Encoding"))) {
            try {
                data = gunzip(data);
            } catch (IOException e) {
                return Response.error(new ParseError(e));
            }
        }

        try {
            // The charset comes from the response headers through HttpHeaderParser.parseCharset.
            String jsonString = new String(data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The class built here is whatever responseType names, so the TypeToken subclasses
            // decide what arrives at the listener.
            T t = gson.fromJson(jsonString, responseType);
            // Volley's network dispatcher reads shouldCache after this parse returns, so here
            // caching is switched on whenever a cache key exists, even if the constructor's
            // shouldCache was false.
            setShouldCache(!TextUtils.isEmpty(cacheKey));
            result = Response.success(new Pair<>(t, delivered), parseCacheEntry(response, maxAge, softTtl));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Pair<T, Boolean> response) {
        // A null listener turns delivery into a no-op.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        // Volley adds this tag in its network dispatcher once the HTTP response has arrived,
        // before parsing, so later parses see true.
        if ("network-http-complete".equals(tag)) {
            delivered = true;
        }
    }


    @Override
    public String getCacheKey() {
        // May be null or empty, in which case the constructor passed false to setShouldCache.
        return cacheKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map on each call, holding only the gzip Accept-Encoding entry; ApiRequest replaces
        // these headers with its own.
        return new GzipHeaders(this);
    }
}
