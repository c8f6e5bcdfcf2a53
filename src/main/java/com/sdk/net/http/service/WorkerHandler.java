/*
 * Handler bound to the worker's background looper that passes each message's obj to
 * BackgroundWorker.onMessage.
 */
package com.sdk.net.http.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WorkerHandler extends Handler {
	public WorkerHandler(BackgroundWorker worker, Looper looper) {
		super(looper);
		this.worker = worker; 
	}
	
	final BackgroundWorker worker;

	@Override
	public void handleMessage(Message msg) {
		Object obj = msg.obj;			
		// Runs on the looper thread, so onMessage calls never overlap for one worker.
		worker.onMessage(obj);
	}
}
