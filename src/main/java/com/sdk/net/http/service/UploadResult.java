/*
 * Upload result that adds the file URL to the fields of HttpResult.
 */
package com.sdk.net.http.service;

public class UploadResult extends HttpResult {
	public String fileUrl;
}
