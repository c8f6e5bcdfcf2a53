/*
 * Download result that adds an MD5 string to the fields of HttpResult.
 */
package com.sdk.net.http.service;

public class DownloadResult extends HttpResult {
    public String md5;
}
