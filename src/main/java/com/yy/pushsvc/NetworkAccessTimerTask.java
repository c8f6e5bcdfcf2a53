/*
 * Timer task that, on each run, posts event 204 with no payload to the service, which then
 * performs the network access check on its own event path.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.TimerTask;

public class NetworkAccessTimerTask extends TimerTask {
	private HJPushService service = null;
	
	public NetworkAccessTimerTask(HJPushService theService) {
		service = theService;
    }

	@Override
	public void run() {		
		Logger.getInstance().log(LogLevel.ERROR, "TimerTaskCheckNetworkAccess");
		// event 204 asks the service to check network access
		service.sendEventToService(204, (Object) null);
	}
}
