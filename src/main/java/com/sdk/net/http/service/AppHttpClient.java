/*
 * Apache DefaultHttpClient subclass built by HttpClientFactory with either a custom connection
 * manager or default settings. It adds one public wrapper around execute.
 */
package com.sdk.net.http.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class AppHttpClient extends DefaultHttpClient {

    public AppHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    public AppHttpClient(HttpParams params) {
        super(params);
    }

    /**
     * Delegates straight to execute, so failures surface as IOException or its subclasses.
     */
    public HttpResponse executeRequest(HttpUriRequest request) throws IOException {
        return execute(request);
    }
}
