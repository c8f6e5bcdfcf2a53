/*
 * POST request that sends files and text fields as a multipart body and hands the parsed
 * BaseResponse subclass to a plain listener through ApiRequest. The constructor adds a version
 * field to the params and fills the multipart builder once; getBody then builds the entity from
 * that builder and writes it out. getBodyContentType reads the entity that getBody stored, so
 * getBody has to run before it.
 */
package com.duowan.dwdp.api;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.duowan.dwdp.update.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

public class MultipartApiRequest<T extends BaseResponse> extends ApiRequest<T> {
    private final Map<String, File> files;
    private final Map<String, Object> params;

    private MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();
    private HttpEntity entity;

    public MultipartApiRequest(String url, Type responseType, HashMap<String, Object> params,
                               HashMap<String, File> files, Response.Listener<T> listener,
                               Response.ErrorListener errorListener) {
        // Method 1 is POST in Volley; a null cache key with shouldCache false keeps this request
        // out of the cache.
        super(1, url, responseType, null,
                0, 0, false, listener, errorListener);
        this.files = files;
        // A null params map is replaced so the version field can still be added; a caller's own
        // map is modified in place.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("version", AppInfo.getVersionCode());
        this.params = params;
        buildEntity();
    }

    private void buildEntity() {
        if (files != null) {
            // Each file becomes a part named by its map key; a null files map adds no file parts.
            for (Map.Entry<String, File> entry : files.entrySet()) {
                multipartBuilder.addPart(entry.getKey(), new FileBody(entry.getValue()));
            }
        }
        ContentType contentType = ContentType.create("text/plain", "UTF-8");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values pass through String.valueOf, so a null value is sent as the text "null", as
            // UTF-8 plain text.
            multipartBuilder.addTextBody(entry.getKey(), String.valueOf(entry.getValue()), contentType);
        }
    }

    @Override
    public String getBodyContentType() {
        // The multipart boundary in this header comes from the same entity getBody wrote, so
        // header and body agree.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The entity is rebuilt from the builder on each call and kept in the field for
            // getBodyContentType.
            entity = multipartBuilder.build();
            entity.writeTo(bos);
        } catch (IOException e) {
            // On failure, a log line is written and the request fails instead of sending a
            // partial body.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new IllegalStateException("Failed to write multipart body", e);
        }
        return bos.toByteArray();
    }
}
