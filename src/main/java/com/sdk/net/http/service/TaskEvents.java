package com.sdk.net.http.service;

/** Event type of the HTTP service's reports (ReportCenter), and the name of a download's temp file. */
public class TaskEvents {
	public static String tempPath(String path) {
		return path + ".tmp";
	}
}
