/*
 * Header map that starts with one entry asking for gzip and keeps the request it was built for.
 */
package com.duowan.dwdp.api;

import java.util.HashMap;

class GzipHeaders extends HashMap<String, String> {

    final GzipJsonRequest request;

    GzipHeaders(GzipJsonRequest request) {
        super();
        this.request = request;
        put("Accept-Encoding", "gzip");
    }
}
