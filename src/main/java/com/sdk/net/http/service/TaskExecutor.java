package com.sdk.net.http.service;

import android.os.Handler;

import com.sdk.net.http.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The service's thread pool. Each finished task goes back to the handler as the obj of a message;
 * tasks come in through submit(task, task), so the future's value is the task.
 */
public class TaskExecutor extends ThreadPoolExecutor {
	private Handler handler;

	public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		try {
			handler.obtainMessage(0, ((Future<?>) r).get()).sendToTarget();
		} catch (Exception e) {
			Logger.error(this, "task failed: %s", e);
		}
	}
}
