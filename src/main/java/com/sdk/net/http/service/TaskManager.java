package com.sdk.net.http.service;

/**
 * Owner of one request queue in HttpService. Its weight is its share of the weighted pick among
 * the non-empty queues.
 */
public class TaskManager {
	private final int weight;

	public TaskManager(int weight) {
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}
}
