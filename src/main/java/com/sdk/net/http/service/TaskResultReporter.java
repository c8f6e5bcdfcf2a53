/*
 * Forwards results and progress to ReportCenter under TaskEvents: code 1 for DownloadResult, 2 for
 * ErrorResult, 3 for UploadResult and 4 for progress. Results of any other class are not sent.
 */
package com.sdk.net.http.service;

import com.sdk.net.http.event.ReportCenter;

public class TaskResultReporter {
	public static void reportResult(HttpResult result) {
		if (result.getClass().equals(DownloadResult.class)) {
			ReportCenter.send(TaskEvents.class, 1, result);
		} else if (result.getClass().equals(ErrorResult.class)) {
			ReportCenter.send(TaskEvents.class, 2, result);
		} else if (result.getClass().equals(UploadResult.class)) {
			ReportCenter.send(TaskEvents.class, 3, result);
		}
	}

	public static void reportProgress(HttpProgress progress) {
		ReportCenter.send(TaskEvents.class, 4,
				progress.copy());
	}
}
