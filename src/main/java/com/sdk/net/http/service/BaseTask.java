package com.sdk.net.http.service;

/** A request handed to HttpService.submit; its class picks the task (see HttpTask.create). */
public class BaseTask {
	public String url;
	public TaskManager manager;
	public int retryCount;
	public Object context;
}
