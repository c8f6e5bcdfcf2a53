/*
 * Runs when a state timer expires: it removes its own key from PushState's pending map, then posts
 * its event bundle back to the service as event 202.
 */
package com.yy.pushsvc.state;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.message.KeyValueBundle;

import java.util.TimerTask;

public class StateTimerTask extends TimerTask {
	private HJPushService service;
	private KeyValueBundle event;
	
	public StateTimerTask(HJPushService service, KeyValueBundle event) {
		this.service = service;
		this.event = event;
	}
	
	@Override
	public void run() {
		// Removing first means a task scheduled under the same key while handling this event is
		// not the one removed.
		PushState.cancelTimer(event.key);
		// 202: timer fired event
		service.sendEventToService(202, event);
	}
}
