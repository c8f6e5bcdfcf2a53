/*
 * Drives the service while the push connection is being set up. Channel code 1 sends one
 * registration batch for the token-map apps, sends the package name, checks network access and
 * switches to ConnectedState; code 2 switches to ConnectionBrokenState. A login response with seq
 * 200 stores the token and device info and may send a registration batch. Any other seq schedules
 * a 60 s reconnect timer, whose fired event (202) retries by reporting connectivity off and then
 * on. System network events are only passed to the service here.
 */
package com.yy.pushsvc.state;

import com.yy.pushsvc.DeviceInfo;
import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.message.BatchIdsPacket;
import com.yy.pushsvc.message.ConnectPacket;
import com.yy.pushsvc.message.KeyValueBundle;
import com.yy.pushsvc.message.ResultCodePacket;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.Map;
import java.util.Map.Entry;

public class ConnectingState extends PushState {
	private long startTime;
	
	public ConnectingState() {
		startTime = -1;
		Logger.getInstance().log(LogLevel.INFO, "StateConnecting.StateConnecting push service is connecting...");
	}
	
	@Override
	public void handleEvent(HJPushService service, int eventType, Object msgObj) {
		Logger.getInstance().log(LogLevel.INFO, "StateConnecting.handleEvent state connecting. receive event, eventtype = " + eventType);
		if (eventType == 99) {
			// transport channel state changed
			ResultCodePacket msg = (ResultCodePacket) msgObj;
			service.setServiceState(msg.code);
			Logger.getInstance().log(LogLevel.INFO, "StateConnecting.handleEvent channel changed. msg.state == " +  msg.code);
			if (msg.code == 1) {
				//register cared application
				Logger.getInstance().log(LogLevel.INFO, "StateConnecting.handleEvent channel changed.. register apps. ");
				BatchIdsPacket idsMsg = new BatchIdsPacket();				
				Map<Integer, byte[]> tokenMap = service.getTokenMap();
				// Key-0 entries are skipped, a non-null value goes into blobs under its key and a
				// null one into ids; for example, {0:null, 5:t, 7:null} yields blobs {5:t} and ids
				// [7].
				for (Entry<Integer, byte[]> entry : tokenMap.entrySet()) {
					if (entry.getKey() != 0) {
						if (entry.getValue() != null) {
							idsMsg.blobs.put(entry.getKey(), entry.getValue());
						} else {
							idsMsg.ids.add(entry.getKey());
						}
					}
				}
				// An empty packet is not sent, but the package name, the access check and the move
				// to ConnectedState still happen.
				if (idsMsg.ids.size() > 0 || idsMsg.blobs.size() > 0) {
					service.getWatcherStub().send(11, idsMsg.toBytes());
				}
				service.sendPackageNameOnce();
				service.checkCurrentNetworkAccess();
				service.setPushSender(new ConnectedState());
			} else if (msg.code == 2) {
				Logger.getInstance().log(LogLevel.INFO, "StateConnecting.handleEvent Received connection error from underlying network, in connecting state.");
				service.setPushSender(new ConnectionBrokenState());
			} 			
		} else if (eventType == 1) {
			// login response
			ConnectPacket msg = (ConnectPacket)msgObj;
			if (msg.seq == 200) {
				Logger.getInstance().log(LogLevel.INFO, "StateConnecting.handleEvent successfully login to push server.");
				// A null nonce stores a null token but an empty string in DeviceInfo.
				service.setToken(msg.nonce == null ? null : new String(msg.nonce));
				DeviceInfo deviceInfo = new DeviceInfo(msg.nonce == null ? "" : new String(msg.nonce), service.getDeviceIdBytes(), service.getMacBytes());
				service.getPushStorage().savePushDeviceInfo(deviceInfo);
				BatchIdsPacket idsMsg = new BatchIdsPacket();
				Map<Integer, byte[]> tokenMap = service.getTokenMap();
				for (Entry<Integer, byte[]> entry : tokenMap.entrySet()) {
					if (entry.getKey() != 0) {
						if (entry.getValue() != null) {
							idsMsg.blobs.put(entry.getKey(), entry.getValue());
						} else {
							idsMsg.ids.add(entry.getKey());
						}
					}
				}
				// This branch sends the batch only when ids is non-empty, so a token map whose
				// apps all have blobs sends nothing here.
				if (idsMsg.ids.size() > 0) {
					service.getWatcherStub().send(11, idsMsg.toBytes());
				}
			}
			else {
				Logger.getInstance().log(LogLevel.INFO, "StateConnecting.handleEvent login to the push server failed, start a timer and try again later.");
				KeyValueBundle keyValue = new KeyValueBundle();
				// The reconnect key is shared with InitState and ConnectionBrokenState, so
				// scheduling it replaces any reconnect timer still pending.
				keyValue.key = reconnectTimerKey;
				scheduleTimer(service, keyValue, 60 * 1000);
			}
		} else if (eventType == 203) {
			service.onConnectivityChanged((Boolean) msgObj);
		} else if (eventType == 202) {
			KeyValueBundle event = (KeyValueBundle) msgObj;
			// Only the reconnect timer is acted on: a connectivity off/on cycle triggers the
			// retry, and the state itself does not change.
			if (event.key.equals(reconnectTimerKey)) {
				Logger.getInstance().log(LogLevel.INFO, "StateConnecting.handleEvent timer fired in connecting state, try to login to push server again.");
				service.onConnectivityChanged(false);
				service.onConnectivityChanged(true);
			}
		}
	}

}
