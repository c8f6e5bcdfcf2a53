/*
 * Runs PoolTasks on a single worker thread, one at a time in submission order. Unique tasks are
 * tracked by type in taskStates: false while one is queued or running, true once PoolTask.run has
 * called finishTask. A second unique task of a type is therefore dropped until the first finishes.
 * Non-unique tasks run without tracking, and after shutdown new tasks are refused.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class TaskPool {
	/**
	 * Every read and write happens while synchronized on this map, since execute runs on callers'
	 * threads and finishTask runs on the worker.
	 */
	private TreeMap<String, Boolean> taskStates;
	private ExecutorService executor;
	
	public TaskPool() {
		taskStates = new TreeMap<String, Boolean>();
		executor = Executors.newSingleThreadExecutor();
	}
	
	public void shutdown() {
		final String tag = "PushServiceThreadPool.shutdown !!!";
		Logger.getInstance().log(LogLevel.INFO, tag);
		executor.shutdownNow();
	}
	
	public void execute(PoolTask task, String taskType) {
		final String tag = "PushServiceThreadPool.execute ";
		if(!executor.isShutdown() && !executor.isTerminated()) {
			Logger.getInstance().log(LogLevel.INFO, tag + "start task type=" + taskType);
		} else {
			Logger.getInstance().log(LogLevel.INFO, tag + "thread pool is shutdown, type=" + taskType);
			return;
		}
		
		if(task != null && taskType != null && task.isUnique()) {
			synchronized(taskStates) {
				Logger.getInstance().log(LogLevel.INFO, tag + "start 111");
				Boolean state = taskStates.get(taskType);
				if(state != null) {
					//已有该类型的任务
					Logger.getInstance().log(LogLevel.INFO, tag + "has same task type=" + taskType);
					// A type still marked false is refused: submitting unique type X twice before
					// the first run ends runs X only once.
					if(state == false) {
						//任务未结束
						Logger.getInstance().log(LogLevel.INFO, tag + "can not insert task type=" + taskType);
					} else {
						Logger.getInstance().log(LogLevel.INFO, tag + "insert task type=" + taskType);
						taskStates.put(taskType, false);
						// A refused handoff removes the entry again, so the next submit of that
						// type is treated as new instead of being blocked forever.
						if (!tryExecute(task, tag + "thread pool is shutdown 22 type=" + taskType)) {
							taskStates.remove(taskType);
						}
					}
				} else {
					//该类型任务不存在
					Logger.getInstance().log(LogLevel.INFO, tag + "new task type=" + taskType);
					taskStates.put(taskType, false);
					if (!tryExecute(task, tag + "thread pool is shutdown 33 type=" + taskType)) {
						taskStates.remove(taskType);
					}
				}
			}
		} else if(task != null && taskType != null && !task.isUnique()) {
			// Non-unique tasks leave taskStates untouched, and finishTask ignores them as well.
			Logger.getInstance().log(LogLevel.INFO, tag + "new task type=" + taskType);
			tryExecute(task, tag + "thread pool is shutdown 44 type=" + taskType);
		} else {
			// A null task or null type is logged and dropped.
			Logger.getInstance().log(LogLevel.INFO, tag + "error task type=" + taskType);
			return;
		}
	}
	
	/**
	 * A pool shut down after the check in execute refuses the task: that is logged with the given
	 * line and reported as false.
	 */
	private boolean tryExecute(PoolTask task, String refusedLogLine) {
		try {
			executor.execute(task);
			return true;
		} catch (RejectedExecutionException e) {
			Logger.getInstance().log(LogLevel.INFO, refusedLogLine);
			return false;
		}
	}
	
	public void finishTask(String taskType, boolean isUnique) {
		final String tag = "PushServiceThreadPool.taskFinish ";
		if(taskType != null && isUnique) {
			synchronized(taskStates) {
				Logger.getInstance().log(LogLevel.INFO, tag + "taskType=" + taskType);
				taskStates.put(taskType, true);
			}
		}
	}
	
	/**
	 * Waits for the worker to end after shutdown; an interrupt is logged and also reported as
	 * true, so true does not prove the worker has stopped.
	 */
	public boolean awaitTermination(long timeout, TimeUnit unit) {
		boolean isAwaited = false;
		try {
			isAwaited = executor.awaitTermination(timeout, unit);
		} catch (InterruptedException e) {
			Logger.getInstance().log(LogLevel.WARN, "PushServiceThreadPool.awaitTermination failed: " + ExceptionFormatter.describeException(e));
			isAwaited = true;
		}
		
		return isAwaited;
	}
}
