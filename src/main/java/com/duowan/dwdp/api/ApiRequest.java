package com.duowan.dwdp.api;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Callers pass a plain Response.Listener<T>; it is wrapped so they receive only the parsed
 * response, never the Boolean flag.
 */
public class ApiRequest<T extends BaseResponse> extends GzipJsonRequest<T> {
    public ApiRequest(int method, String url, Type responseType, String cacheKey, long cacheMaxAge,
                      long cacheSoftTtl, boolean shouldCache, Response.Listener<T> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, responseType, cacheKey, cacheMaxAge, cacheSoftTtl, shouldCache,
                new PairResponseListener<T>(listener), errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<>();
        // Host is the one the URL names: the update check and the progress report go to other hosts.
        headers.put("Host", android.net.Uri.parse(getUrl()).getHost());
        headers.put("Connection", "keep-alive");
        // Matches the gzip decompression done when parsing the response.
        headers.put("Accept-Encoding", "gzip");
        headers.put("User-Agent", ApiRequests.getUserAgent());
        return headers;
    }
}
