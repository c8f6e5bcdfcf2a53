/*
 * Request task carrying file requests and local file paths besides BaseTask's fields.
 */
package com.sdk.net.http.service;

import java.util.List;

public class FormConfig extends BaseTask {
	public List<FileRequest> requests;
	public List<String> filePaths;
}
