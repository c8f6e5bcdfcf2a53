/*
 * Runs onMessage for posted objects one at a time on a single background HandlerThread, through
 * WorkerHandler. The handler is created lazily by start or by the first post, and onStart runs
 * only on the first start call.
 */
package com.sdk.net.http.service;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

//! 背景工作线程
public abstract class BackgroundWorker { 
	/**
	 * Guards onStart so that repeated start calls do not run it again.
	 */
	private boolean started = false;
	
	public synchronized void start() {
		if(!started) {
			this.started = true;
			initHandler();
			this.onStart();
		}
	}
	
	/**
	 * Synchronized so that concurrent start and post calls create only one thread and one handler.
	 */
	private synchronized void initHandler() {
		if(handler==null){			
			HandlerThread thread = new HandlerThread("YyDaemonService");
			thread.start();
			
			looper = thread.getLooper();
			handler = new WorkerHandler(this, looper);
		}		
	}
	
	protected volatile Looper looper;	
	private volatile WorkerHandler handler;
	protected abstract void onStart();
	
	protected abstract void onMessage(Object Obj);
	
	/**
	 * Calls initHandler first, so posting before start still works; in that case onStart has not
	 * run yet.
	 */
	public void post(Object obj){
		initHandler();
		Message msg = handler.obtainMessage();
		msg.obj = obj;
		handler.sendMessage(msg);
	}		
}
