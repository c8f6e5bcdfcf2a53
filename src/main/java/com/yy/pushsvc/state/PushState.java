/*
 * Subclasses react to events through handleEvent, and the service swaps them with setPushSender;
 * timers outlive those swaps because their map is static. scheduleTimer files each task under its
 * key and cancels any older task for that key, while cancelTimer removes and cancels by key. A
 * task removes its own key when it runs and posts event 202.
 */
package com.yy.pushsvc.state;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.message.KeyValueBundle;

import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/*
 * Base class of the push service's connection states. Also keeps the pending
 * state timers, one per timer key.
 */
public abstract class PushState {
	/**
	 * Shared by all state instances, so a timer set in one state can be cancelled or fire after
	 * the service has moved on; all access is synchronized on the map.
	 */
	private static Map<String, StateTimerTask> pendingTimers = new TreeMap<String, StateTimerTask>();
	
	public static void cancelTimer(String key) {
		synchronized (pendingTimers) {
			StateTimerTask task = pendingTimers.remove(key);
			// An unknown key is a no-op.
			if (task != null) { task.cancel(); }
		}
	}
	
	protected static String forcedOutTimerKey = "SM_FORCED_OUT_TIMER";
	
	protected static String reconnectTimerKey = "SM_500_RECONNECT_TIMER";
	
	public abstract void handleEvent(HJPushService service, int eventType, Object data);
	
	protected boolean scheduleTimer(HJPushService service, KeyValueBundle event, long delayMills) {
		// A null key is refused with false and nothing is scheduled.
		if (event.key == null) { return false; }
		synchronized (pendingTimers) {
			StateTimerTask task = new StateTimerTask(service, event);
			StateTimerTask previous = pendingTimers.put(event.key, task);
			// A second schedule under one key replaces the first; for example, two 60 000 ms
			// reconnect timers leave only the newer one pending.
			if (previous != null) { previous.cancel(); }
			// Each call starts a new daemon Timer thread, so a pending timer does not keep the JVM
			// alive.
			new Timer(true).schedule(task, delayMills);
		}
		return true;
	}
}
