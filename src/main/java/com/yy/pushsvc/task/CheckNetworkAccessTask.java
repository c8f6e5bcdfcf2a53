/*
 * Pool task that, while the push service is not running, probes whether this app can reach the
 * current network. Only a REJECT result leads to action. It records REJECT for the current network
 * type in the app's stored policy and refreshes the app manager. Then, if the watcher service is
 * running, it either stops the push service so an allowed app can take over, or asks the service
 * to retry later.
 */
package com.yy.pushsvc.task;

import com.yy.pushsvc.AppInfo;
import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.PoolTask;
import com.yy.pushsvc.TaskPool;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.NetworkAccess;
import com.yy.pushsvc.network.NetworkAccess2;
import com.yy.pushsvc.network.NetworkAccessUtil;
import com.yy.pushsvc.network.NetworkType;

import java.util.ArrayList;

public class CheckNetworkAccessTask extends PoolTask
{
	private HJPushService pushService = null;
	private TaskPool taskManager = null;
	
	/**
	 * Log prefix; the constructor appends the caller's name in parentheses, e.g. "boot" gives
	 * TaskCheckNetworkAccess(boot), while null leaves it unchanged.
	 */
	private String taskName = "TaskCheckNetworkAccess";
	
	public CheckNetworkAccessTask(TaskPool paraTaskManager, HJPushService paraPushService, String paraName)
	{
		super("TaskCheckNetworkAccess", true, paraTaskManager);
		taskManager = paraTaskManager;
		pushService = paraPushService;
		if (paraName != null)
			taskName = taskName + "(" + paraName + ")";
	}

	@Override
	public void execute()
	{
		if (pushService.isServiceRunning()){
			Logger.getInstance().log(LogLevel.INFO, taskName + " is logined no need to check network");			
		} else {
			// Blocking probe; ACCESS and UNKNOWN are only logged.
			NetworkAccess2 result = NetworkAccessUtil.getAccessToCurrentNetwork(pushService);
			if (result == NetworkAccess2.REJECT){
				Logger.getInstance().log(LogLevel.INFO, taskName + " can not access current network");
				AppInfo info = pushService.getAppInfo(AppUtil.getAppKey(pushService.getApplicationContext()));
				// Merges only when the app already has a policy. The new entry pairs REJECT with
				// the network type read now, after the probe.
				if (info != null && info.getPolicyPair()!=null){
					NetworkType type = NetworkAccessUtil.getNetworkStatus(pushService);
					NetworkAccess pair = new NetworkAccess(result,type);
					info.mergePolicyPair(pair);
					pushService.setAppInfo(info);
					pushService.refreshAppManager();
				}
				// The hand-off decision needs the watcher service running; without it, nothing
				// happens beyond the policy update.
				if (AppUtil.isServiceRunning(pushService, "com.yy.pushsvc.ServiceWatcher") ) {
					ArrayList<Integer> uidList= new ArrayList<Integer>();
					uidList.add(AppUtil.getAppKey(pushService));
					// another app that can reach the network takes over the push service
					if  (pushService.getAppManager().getAppsAllowed(uidList) != null){
						Logger.getInstance().log(LogLevel.INFO, taskName + " stop service");
						// Cleared before the stop task is queued, so any ping started from here on
						// returns false without launching a process.
						NetworkAccessUtil.disableNetworkChecks();
						new StopPushServiceTask(taskManager, pushService).submit();
					} else  {
						Logger.getInstance().log(LogLevel.INFO, taskName + " all app can not access to current network");
						pushService.scheduleRetry();
					}
				}
			} else {
				Logger.getInstance().log(LogLevel.INFO, taskName + " can access current network");			
			}
		}
	}
}
