/*
 * Pairs a TaskManager with a list of its HttpTask objects, and exposes both only inside the
 * package.
 */
package com.sdk.net.http.service;

import java.util.ArrayList;

public class RequestHolder {
	public RequestHolder(TaskManager owner){
		this.owner = owner;
		// Returns the live list, so callers change it in place.
		this.items = new ArrayList<HttpTask>(8);
	}
	private TaskManager owner;
	
	TaskManager getOwner() {
		return owner;
	}
	
	private ArrayList<HttpTask> items;
	
	ArrayList<HttpTask> getItems() {
		return items;
	}
}
