/*
 * Receives finished tasks from the pool on the service's looper and decides what happens to them:
 * a Success result is reported, and any other result is requeued while retries remain or reported
 * once they run out. Each message first removes the task from executingTasks and ends by asking
 * the service to start more work.
 */
package com.sdk.net.http.service;

import android.os.Handler;
import android.os.Message;

import com.sdk.net.http.util.Logger;

public class ServiceHandler extends Handler{

	final HttpService service;
	public ServiceHandler(HttpService service) {
		super(service.looper);
		this.service = service;
	}

	private void onTaskSuccess(HttpTask task) {
		TaskResultReporter.reportResult(task.getResult());
		service.tryExecuteNextTask();
	}

	private void onTaskFailure(HttpTask task) {
		if (task.getRetryCount() > 0) {
			Logger.debug("YyHttpServiceHandler", "retry task %s", task);
			task.requeue();
		} else {
			Logger.debug("YyHttpServiceHandler", "discard task %s", task);
			TaskResultReporter.reportResult(task.getResult());
		}
		service.tryExecuteNextTask();
	}

	@Override
	public void handleMessage(Message msg) {
		final String TAG = "YyHttpServiceHandler";
		Logger.trace(TAG, "handleMessage Enter:");
		HttpTask finishedTask = (HttpTask) msg.obj;

		Logger.trace(TAG, "mExecutingTaskList remove:");
		service.executingTasks.remove(finishedTask);

		if (finishedTask.getResult().status == ResultCode.Success) {
			onTaskSuccess(finishedTask);
		} else {
			onTaskFailure(finishedTask);
		}
		Logger.trace(TAG, "handleMessage Exit:");
	}
}
