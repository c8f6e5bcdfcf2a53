package com.duowan.dwdp.api;

import android.text.TextUtils;
import android.util.Pair;

import com.a.a.a.j;
import com.a.a.c_2;
import com.a.a.m;
import com.a.a.o;
import com.a.a.p;
import com.a.a.u;
import com.a.a.v;
import com.a.a.w;
import com.google.gson.Gson;
import com.google.gson.ae;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Parses a JSON body into T with Gson, gunzipping it first when needed; the Boolean in the Pair is
 * the delivered flag at parse time.
 */
public class GzipJsonRequest<T> extends p<Pair<T, Boolean>> {

    private static final Gson gson = new Gson();
    private Type responseType;
    private String cacheKey;
    private long maxAge;
    private long softTtl;
    private w<Pair<T, Boolean>> listener;
    /**
     * Set once the "network-http-complete" tag is seen; copied into every Pair parsed after that.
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
                           long softTtl, boolean shouldCache, w<Pair<T, Boolean>> listener,
                           v errorListener) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.cacheKey = cacheKey;
        this.maxAge = maxAge;
        this.softTtl = softTtl;
        this.listener = listener;
        // Passes true only when cacheKey is non-empty and shouldCache is set; a null key counts as
        // empty.
        a(!TextUtils.isEmpty(this.cacheKey) && shouldCache);
    }

    /**
     * Expiry comes from maxAge and softTtl, not from response cache headers; only Date is read.
     * Returns null when the body is null or empty.
     */
    public static c_2 parseCacheEntry(m response, long maxAge, long softTtl) {
        c_2 entry = null;
        if (response.b == null || response.b.length == 0) {
            return entry;
        }
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.c;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverDateStr = headers.get("Date");
        if (serverDateStr != null) {
            serverDate = j.a(serverDateStr);
        }
        entry = new c_2();
        entry.a = response.b;

        // Converts seconds to absolute milliseconds: maxAge 300 at now 1,000,000 gives 1,300,000.
        // A zero or negative value stores 0.
        final long lifetime = maxAge > 0 ? now + maxAge * 1000 : 0;
        final long softExpire = softTtl > 0 ? now + softTtl * 1000 : 0;

        entry.c = serverDate;
        entry.e = softExpire;
        entry.f = lifetime;
        entry.g = headers;
        return entry;
    }

    private byte[] gunzip(byte[] zipData) throws IOException {
        GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(zipData));
        // Initial capacity is the compressed size; the stream grows beyond it as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(zipData.length);
        byte[] buffer = new byte[1024];
        int offset;
        while ((offset = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, offset);
        }
        byte[] data = out.toByteArray();
        return data;
    }

    @Override
    protected u<Pair<T, Boolean>> a(m response) {
        byte[] data = response.b;
        u result = null;
        // The match is exact and case-sensitive; any other Content-Encoding leaves the bytes as
        // received.
        if ("gzip".equals(response.c.get("Content-Encoding"))) {
            try {
                data = gunzip(data);
            } catch (IOException e) {
                // A corrupt gzip body yields an error result instead of throwing.
                return u.a(new o(e));
            }
        }

        // Only these two exception types become error results; other runtime exceptions from
        // parsing propagate.
        try {
            // The charset comes from the response headers through j.a.
            String jsonString = new String(data,
                    j.a(response.c));
            T t = gson.fromJson(jsonString, responseType);
            // Passes true whenever cacheKey is non-empty, without the shouldCache test used in the
            // constructor.
            a(!TextUtils.isEmpty(cacheKey));
            // delivered is false unless the completion tag arrived before this parse.
            result = u.a(new Pair<>(t, delivered), parseCacheEntry(response, maxAge, softTtl));
        } catch (UnsupportedEncodingException e) {
            result = u.a(new o(e));
        } catch (ae e) {
            result = u.a(new o(e));
        }
        return result;
    }

    @Override
    protected void a(Pair<T, Boolean> response) {
        // With a null listener, the parsed result is dropped without notice.
        if (listener != null) {
            listener.a(response);
        }
    }

    @Override
    public void a(String tag) {
        super.a(tag);
        // From here on, every parsed Pair reports true.
        if ("network-http-complete".equals(tag)) {
            delivered = true;
        }
    }


    @Override
    public String d() {
        // May be null or empty, in which case the constructor passed false to a(...).
        return cacheKey;
    }

    @Override
    public Map<String, String> g() {
        // Sends only Accept-Encoding; ApiRequest overrides this with its full header set.
        return new GzipHeaders(this);
    }
}
