/*
 * Base for typed upload items, carrying only the local file path.
 */
package com.sdk.net.http.service;

public class UploadItem {
	public String path;
}
