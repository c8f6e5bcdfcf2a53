/*
 * Base result for HTTP calls; status starts as Fail_Unknown until a caller sets it.
 */
package com.sdk.net.http.service;

public class HttpResult {
	public ResultCode status = ResultCode.Fail_Unknown;
	public int code = 0;
	public String url;	
	public Exception exception;
	public Object data;
	
}
