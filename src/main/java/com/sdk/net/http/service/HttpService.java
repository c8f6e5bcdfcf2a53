/*
 * Schedules HTTP tasks into one queue per TaskManager and runs them on a small thread pool,
 * picking the next queue at random, weighted by each manager's weight. onStart must be called
 * before submit, because init creates the queues, pool and handler that schedule uses. submit
 * dispatches on the exact config class: taskType configs are scheduled and cancelType configs are
 * cancelled. Finished tasks come back through ServiceHandler on the given looper, which removes
 * them from executingTasks and calls tryExecuteNextTask again.
 */
package com.sdk.net.http.service;

import android.content.Context;
import android.os.Looper;

import com.sdk.net.http.util.Logger;
import com.sdk.net.http.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HttpService {
	Looper looper = null;
	private BlockingQueue<Runnable> workQueue = null; // 线程池任务列表
	private TaskExecutor threadPool = null;
	/**
	 * One RequestHolder per TaskManager, created the first time schedule sees that manager.
	 */
	private HashMap<TaskManager, RequestHolder> queuesByKey = null;
	/**
	 * Package-private so ServiceHandler can remove finished tasks; findTask checks this list so
	 * that a request already running is not scheduled twice.
	 */
	ArrayList<HttpTask> executingTasks = null;
	/**
	 * Scratch list reused by takeTask and cleared before and after each pick.
	 */
	private ArrayList<RequestHolder> candidateQueues = null;
	private Random random = null;
	private ServiceHandler handler = null;
	
	
	private Class<?> taskType = null;
	private Class<?> cancelType = null;	
	

	public HttpService(Looper looper, Context applicationContext, 
			Class<?> taskType, Class<?> cancelType) {
		this.looper = looper;
		this.taskType = taskType;
		this.cancelType = cancelType;
	}

	// get task by given url
	private HttpTask findTaskByUrl(String url) {
		for (RequestHolder queue : queuesByKey.values()) {
			for (int i = 0; i < queue.getItems().size(); i++) {
				HttpTask task = (HttpTask) queue.getItems().get(i);
				if (task.getUrl().equals(url)) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * Searches running tasks only. The URL must pass StringUtils.matchesUrl, and when contextObj
	 * is non-null the task's result.data must also equal it; tasks with an empty URL are skipped.
	 */
	private HttpTask findTask(String url, Object contextObj) {
		for (int i = 0; i < executingTasks.size(); i++) {
			HttpTask task = executingTasks.get(i);
			String taskUrl = task.getUrl();
			if (StringUtils.isEmpty(taskUrl)) {
				Logger.info(this, "Null url in http request.");
				continue;
			}
			if (contextObj != null) {
				if (contextObj.equals(task.getResult().data)
						&& StringUtils.matchesUrl(taskUrl, url))
					return task;
			} else {
				if (StringUtils.matchesUrl(taskUrl, url))
					return task;
			}
		}
		return null;
	}

	private void schedule(BaseTask example) {
		final String TAG = "YyHttpServiceImpl";
		Logger.info(TAG, "%s.schedule", this);
		Logger.info(TAG, "mUrl: %s", example.url);
		Logger.debug(TAG, "mPriority: %s", example.manager);
		Logger.debug(TAG, "mRetryCount: %d", example.retryCount);
		Logger.debug(TAG, "mContextObject: %s", example.context);
		RequestHolder queue = queuesByKey.get(example.manager);
		if (queue == null) {
			queue = new RequestHolder(example.manager);
			queuesByKey.put(example.manager, queue);
		}

		// A matching running request is ignored. A queued task with the same URL is pulled out and
		// reused: it moves to the front of this request's queue with the new retry count and
		// params. Otherwise a fresh task is created.
		HttpTask task = findTask(example.url, example.context);
		if (task == null) {
			task = findTaskByUrl(example.url);
			if (task == null) {
				task = HttpTask.create(example);
			} else {
				task.removeFromQueue();
			}
			task.attachQueue(queue);
			task.enqueue();
			task.setRetryCount(example.retryCount);
			task.setUrl(example.url);
			task.applyParams(example);
		} else {
			Logger.trace(this, "task is executing, ignore this request. %s",
					example.url);
		}
		// Runs even when the request was ignored, so a free pool slot is filled straight away.
		tryExecuteNextTask();
		Logger.trace(TAG, "download Exit:");
	}

	private void cancel(UploadItem task) {
		HttpTask exeTask = findTaskByUrl(task.path);
		if (exeTask != null) {
			exeTask.removeFromQueue();
			exeTask.detach();
		}
	}

	private void init() {
		// Bounded to 8 waiting runnables; tryExecuteNextTask only submits while this queue is
		// empty.
		workQueue = new LinkedBlockingQueue<Runnable>(8);
		threadPool = new TaskExecutor(3,
				6,
				30L, TimeUnit.SECONDS, workQueue);
		queuesByKey = new HashMap<TaskManager, RequestHolder>();

		executingTasks = new ArrayList<HttpTask>();
		candidateQueues = new ArrayList<RequestHolder>();
		random = new Random();
		handler = new ServiceHandler(this);
		threadPool.setHandler(handler);
	}

	/**
	 * Submits only while the pool's work queue is empty, so waiting work stays in the weighted
	 * per-manager queues and not in the pool's FIFO. The loop ends when takeTask finds nothing or
	 * a submitted task is left waiting in the pool. After shutdown, a taken task is off its queue
	 * and is only logged.
	 */
	final void tryExecuteNextTask() {
		final String TAG = "YyHttpServiceImpl";
		Logger.trace(TAG, "tryExecuteNextTask Enter:");
		int size = workQueue.size();
		Logger.debug(TAG, "mWorkQueue size: %d", size);
		while (workQueue.size() == 0) {
			HttpTask nextTask = takeTask();
			if (nextTask == null) {
				Logger.debug(TAG, "no task valid, break!");
				break;
			} else {
				Logger.debug(TAG, "sumit task: %s", nextTask);
			}
			if (!threadPool.isShutdown()) {
				threadPool.submit(nextTask, nextTask);
				Logger.trace(TAG, "mExecutingTaskList add:");
				executingTasks.add(nextTask);
			}
			else {
				Logger.info(TAG, "add task to mTaskExecutor" + nextTask.toString());
			}
			
		}
		Logger.trace(TAG, "tryExecuteNextTask Exit:");
	}

	private HttpTask takeTask() {
		final String TAG = "YyHttpServiceImpl";
		Logger.trace(TAG, "takeTask Enter:");
		HttpTask task;
		candidateQueues.clear();
		int totalWeight = 0;

		// each non-empty queue is added once per unit of weight, so the random pick is weighted
		for (RequestHolder queue : queuesByKey.values()) {
			// A non-empty queue whose weight is 0 adds no entries and is never picked; if every
			// candidate has weight 0, totalWeight stays 0 and null is returned.
			if (queue.getItems().size() > 0) {
				totalWeight += queue.getOwner().getWeight();
				for (int i = 0; i < queue.getOwner().getWeight(); i++) {
					candidateQueues.add(queue);
				}
			}
		}
		if (totalWeight > 0) {
			// With weights 3 and 1, the list holds the first queue three times and the second
			// once, so nextInt(4) picks the first three times in four. Item 0 is taken, which is
			// the most recently enqueued because enqueue inserts at the front.
			int index = random.nextInt(totalWeight);
			RequestHolder queue = candidateQueues.get(index);
			task = (HttpTask) queue.getItems().get(0);
			task.removeFromQueue();
			Logger.debug(TAG, "take away task: %s  from queue %s", task,
					queue.getOwner());
			Logger.trace(TAG, "takeTask Exit0:");
		} else {
			task = null;
			Logger.trace(TAG, "takeTask Exit1:");
		}
		candidateQueues.clear();
		return task;
	}

	public void onStart() {
		Logger.trace("YyHttpServiceImpl", "onStart");
		init();
	}

	/**
	 * Uses exact class equality, so subclasses of either configured type are ignored.
	 */
	public void submit(Object config) {
		if (config.getClass().equals(taskType)) {
			schedule((BaseTask) config);
		}
		if (config.getClass().equals(cancelType)) {
			cancel((UploadItem)config);
		}
	}

}
