package com.duowan.dwdp.api;

import com.a.a.ac;
import com.a.a.v;
import com.a.a.w;
import com.duowan.dwdp.update.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Never cached: the cacheKey is null and shouldCache is false.
 */
public class MultipartApiRequest<T extends BaseResponse> extends ApiRequest<T> {
    private final Map<String, File> files;
    private final Map<String, Object> params;

    private org.a.a.a.a.j multipartBuilder = org.a.a.a.a.j.a();
    private HttpEntity entity;

    public MultipartApiRequest(String url, Type responseType, HashMap<String, Object> params,
                               HashMap<String, File> files, w<T> listener,
                               v errorListener) {
        super(1, url, responseType, null,
                0, 0, false, listener, errorListener);
        this.files = files;
        if (params == null) {
            params = new HashMap<>();
        }
        // Always added, and it overwrites any caller-supplied "version"; a map passed in by the
        // caller is modified in place.
        params.put("version", AppInfo.getVersionCode());
        this.params = params;
        // Parts are added only here, so later changes to files or params are not picked up.
        buildEntity();
    }

    private void buildEntity() {
        // File parts go into the builder before the text parameters.
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                multipartBuilder.a(entry.getKey(), new org.a.a.a.a.a.d_2(entry.getValue()));
            }
        }
        org.a.a.a.a_2 contentType = org.a.a.a.a_2.a("text/plain", "UTF-8");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value becomes the text "null" through String.valueOf.
            multipartBuilder.a(entry.getKey(), String.valueOf(entry.getValue()), contentType);
        }
    }

    @Override
    public String n() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] o() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Each call builds a fresh entity from the same builder.
            entity = multipartBuilder.c();
            entity.writeTo(bos);
        } catch (IOException e) {
            // On failure, only a log line is written, and the bytes written so far are returned,
            // possibly none.
            ac.c("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }
}
