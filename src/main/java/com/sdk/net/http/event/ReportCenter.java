package com.sdk.net.http.event;

import de.greenrobot.event.EventBus;

/**
 * Hands the HTTP service's events on to the app's event bus. The event object's class tells the
 * kind (the ids of TaskEvents: 1 DownloadResult, 2 ErrorResult, 3 UploadResult, 4 HttpProgress),
 * so subscribers take it by type.
 */
public class ReportCenter {
	public static void send(Class<?> eventType, int id, Object event) {
		EventBus.getDefault().post(event);
	}
}
