package com.sdk.net.http.service;

import android.content.Context;

/**
 * Runs an HttpService on its own looper thread: start() creates and starts the service there, and
 * each object given to post() reaches HttpService.submit on that thread.
 */
public class HttpServiceWorker extends BackgroundWorker {
	private final Context context;
	private final Class<?> taskType;
	private final Class<?> cancelType;
	private HttpService service;

	public HttpServiceWorker(Context context, Class<?> taskType, Class<?> cancelType) {
		this.context = context;
		this.taskType = taskType;
		this.cancelType = cancelType;
	}

	@Override
	protected void onStart() {
		service = new HttpService(looper, context, taskType, cancelType);
		service.onStart();
	}

	@Override
	protected void onMessage(Object obj) {
		service.submit(obj);
	}
}
