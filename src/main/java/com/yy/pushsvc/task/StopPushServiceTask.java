/*
 * Pool task that shuts the push service down when run. The constructor only logs and keeps the
 * service reference; execute asks the service to stop and then fetches the log configuration
 * instance.
 */
package com.yy.pushsvc.task;

import android.util.Log;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.PoolTask;
import com.yy.pushsvc.TaskPool;
import com.yy.pushsvc.network.LogConfig;

public class StopPushServiceTask extends PoolTask
{
	HJPushService pushService = null;
	
	public StopPushServiceTask(TaskPool paraTaskManager, HJPushService paraPushService )
	{
		super("TaskStopPushService", paraTaskManager);
		Log.e("TaskStopPushService", "TaskStopPushService");
		pushService = paraPushService;
	}

	@Override
	public void execute()
	{
		Log.e("TaskStopPushService", "TaskStopPushService doRun start");
		pushService.doStopService();
		LogConfig.getInstance();
	}
}
