/*
 * Bean describing where a stream is served from: a source, a list of URLs, host and path, plus
 * expire, token, sign and region values. Only the URL list can be read back; every other field can
 * only be set through its setter.
 */
package com.duowan.vhuya.model;

import java.util.List;

public class StreamSource {

    private String source;
    private List<String> urls;
    private String host;
    private String path;
    private String expire;
    private String token;
    private String sign;
    private String region;

    public List<String> getUrls() {
        return urls;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setRegion(String region) {
        this.region = region;
    }

}
