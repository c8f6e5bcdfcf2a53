/*
 * Waits for the push connection to come back after it broke. Channel code 1 repeats
 * ConnectingState's app registration and moves to ConnectedState. Channel code 2 starts a
 * CheckNetworkAccessTask on the service's thread pool when the device reports a network, and
 * otherwise only logs. A system network-up event (203) and the reconnect timer (202) both move to
 * ConnectingState, the timer after a connectivity off/on cycle; network-down is only passed to the
 * service.
 */
package com.yy.pushsvc.state;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.message.BatchIdsPacket;
import com.yy.pushsvc.message.KeyValueBundle;
import com.yy.pushsvc.message.ResultCodePacket;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.NetworkAccessUtil;
import com.yy.pushsvc.task.CheckNetworkAccessTask;

import java.util.Map;
import java.util.Map.Entry;

public class ConnectionBrokenState extends PushState {
    /**
     * Prefix for every log line of this class.
     */
    private static String stateName = "StateConnectionBroken";
    private long brokenSince;
    
    public ConnectionBrokenState() {
    	brokenSince = -1;
    	Logger.getInstance().log(LogLevel.INFO, stateName + ".StateConnectionBroken push service connection is broken");
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public void handleEvent(HJPushService service, int eventType, Object msgObj) {
		Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent statebroken. receive event, eventtype = " + eventType);
		if (eventType == 99) {
			// transport channel state changed
			ResultCodePacket msg = (ResultCodePacket) msgObj;
			service.setServiceState(msg.code);
			Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent statebroken. msg.state == " +  msg.code);
			if (msg.code == 1) {
				//register cared application
				BatchIdsPacket idsMsg = new BatchIdsPacket();				
				Map<Integer, byte[]> tokenMap = service.getTokenMap();
				for (Entry<Integer, byte[]> entry : tokenMap.entrySet()) {
					// Same rule as in ConnectingState: key 0 is skipped, a null value goes into
					// ids and any other into blobs.
					if (entry.getKey() != 0) {
						if (entry.getValue() != null) {
							idsMsg.blobs.put(entry.getKey(), entry.getValue());
						} else {
							idsMsg.ids.add(entry.getKey());
						}
					}
				}
				// A batch holding only blobs is sent too, since either list being non-empty is
				// enough.
				if (idsMsg.ids.size() > 0 || idsMsg.blobs.size() > 0) {
					service.getWatcherStub().send(11, idsMsg.toBytes());
				}
				service.sendPackageNameOnce();
				service.checkCurrentNetworkAccess();
				service.setPushSender(new ConnectedState());
			} else if (msg.code == 2) {
                Logger.getInstance().log(LogLevel.ERROR, stateName + ".handleEvent " + stateName + " STATE_ERR");
                Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent Received connection error from underlying network, in connected state.");
                // Neither branch changes state, so the service stays here until a later channel,
                // network or timer event.
                if (NetworkAccessUtil.isNetworkConnected(service)) {
                    Logger.getInstance().log(LogLevel.ERROR,stateName +  ".handleEvent PushChannelState.STATE_ERR network is available");
                    new CheckNetworkAccessTask(service.getThreadPool(), service, ConnectionBrokenState.class.getClass().getSimpleName()).submit();
                } else {
                    Logger.getInstance().log(LogLevel.ERROR, stateName + ".handleEvent PushChannelState.STATE_ERR network is unavailable");
                }
			} 			
		} else if (eventType == 203) {
			boolean isNetworkOn = (Boolean) msgObj;
			service.onConnectivityChanged(isNetworkOn);
			if (isNetworkOn) {
				service.setPushSender(new ConnectingState());
			}
		} else if (eventType == 202) {
			KeyValueBundle event = (KeyValueBundle) msgObj;
			// This state never schedules the reconnect timer itself; it can still receive one set
			// by an earlier state, since pending timers live in PushState's static map.
			if (event.key.equals(reconnectTimerKey)) {
				Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent timer fired in connecting state, try to login to push server again.");
				service.onConnectivityChanged(false);
				service.onConnectivityChanged(true);
				service.setPushSender(new ConnectingState());
			}
		}
	}
}
