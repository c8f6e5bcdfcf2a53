/*
 * Error result whose toString prints status and detail as "status:detail".
 */
package com.sdk.net.http.service;

public class ErrorResult extends HttpResult {
    public String detail;

    @Override
    public String toString() {
        return String.format("%s:%s", status, detail);
    }
}
