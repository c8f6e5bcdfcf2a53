package com.c.a.a.b.a;

import com.sdk.net.http.service.ContentType;
import com.sdk.net.http.service.FileRequest;
import com.sdk.net.http.service.FormConfig;
import com.sdk.net.http.service.HttpServiceWorker;
import com.sdk.net.http.service.TaskManager;
import com.sdk.net.http.service.UploadItem;

import java.util.Collections;

/**
 * Uploads a file as the multipart field "file" to the upload host that UploadImCommon computes for
 * it, through the HTTP service. The file is deleted once the host answers, and the UploadResult
 * goes to the event bus.
 */
public class UploadManager {
	private static final TaskManager manager = new TaskManager(1);
	private static final HttpServiceWorker worker = new HttpServiceWorker(null, FormConfig.class, UploadItem.class);

	static {
		worker.start();
	}

	public static void upload(String path, UploadType type, boolean inBackupHosts) {
		FormConfig config = new FormConfig();
		config.url = UploadImCommon.getUploadUrl(path, type, inBackupHosts);
		config.requests = Collections.singletonList(new FileRequest(ContentType.File, path, "file"));
		config.filePaths = Collections.singletonList(path);
		config.manager = manager;
		config.retryCount = 1;
		worker.post(config);
	}
}
