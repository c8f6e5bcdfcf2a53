/*
 * Handles events before the first successful login. A login response with seq 200 stores the token
 * and device info and moves to ConnectingState. Any other seq schedules a 60 s reconnect timer,
 * and when it fires, connectivity is cycled off and on to retry. Channel code 2 with a reported
 * network starts a CheckNetworkAccessTask; channel events never change state here, and system
 * network events are only passed to the service.
 */
package com.yy.pushsvc.state;

import com.yy.pushsvc.DeviceInfo;
import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.message.ConnectPacket;
import com.yy.pushsvc.message.KeyValueBundle;
import com.yy.pushsvc.message.ResultCodePacket;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.NetworkAccessUtil;
import com.yy.pushsvc.task.CheckNetworkAccessTask;

public class InitState extends PushState {
	private static String stateName = "StateInit";
	private long startTime;

	public InitState() {
		startTime = -1;
		Logger.getInstance().log(LogLevel.INFO, "StateInit.StateInit PushService is initializing.");
	}

	@Override
	public void handleEvent(HJPushService service, int eventType, Object msgObj) {
		Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent stateinit. receive event, eventtype = " + eventType);
		if (eventType == 1) {
			// login response
			ConnectPacket msg = (ConnectPacket) msgObj;
			// The token is built from the nonce bytes with the default charset, and a null nonce
			// is logged as null.
			Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent push service received login response, in init state. rescode = " + msg.seq + ", and token= " + (msg.nonce==null?null:new String(msg.nonce)));
			if (msg.seq == 200) {
				service.setToken(msg.nonce==null?null:new String(msg.nonce));
				DeviceInfo deviceInfo = new DeviceInfo(msg.nonce==null?"":new String(msg.nonce), service.getDeviceIdBytes(), service.getMacBytes());
				service.getPushStorage().savePushDeviceInfo(deviceInfo);
				// No app registration is sent here; ConnectingState sends it once the channel
				// reports code 1.
				service.setPushSender(new ConnectingState());
			}
			else {
				Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent push service login failed, start a timer to login again.");
				KeyValueBundle keyValue = new KeyValueBundle();
				keyValue.key = reconnectTimerKey;
				scheduleTimer(service, keyValue, 60 * 1000);
			}
		} else if (eventType == 203) {
			service.onConnectivityChanged((Boolean) msgObj);
		} else if (eventType == 202) {
			KeyValueBundle event = (KeyValueBundle) msgObj;
			// Other timer keys, such as the forced-out timer, are ignored in this state.
			if (event.key.equals(reconnectTimerKey)) {
				Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent timer fired, try to login again.");
				service.onConnectivityChanged(false);
				service.onConnectivityChanged(true);
			}
		} else if (eventType == 99) {
			// transport channel state changed
			ResultCodePacket msg = (ResultCodePacket) msgObj;
			Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent channel changed state to " + msg.code);
			service.setServiceState(msg.code);
            if (msg.code == 2) {
                Logger.getInstance().log(LogLevel.ERROR, stateName + ".handleEvent " + stateName + " STATE_ERR");
                Logger.getInstance().log(LogLevel.INFO, stateName + ".handleEvent Received connection error from underlying network, in connected state.");
                if (NetworkAccessUtil.isNetworkConnected(service)) {
                    Logger.getInstance().log(LogLevel.ERROR,stateName +  ".handleEvent PushChannelState.STATE_ERR network is available");
                    new CheckNetworkAccessTask(service.getThreadPool(), service, InitState.class.getClass().getSimpleName()).submit();
                } else {
                    Logger.getInstance().log(LogLevel.ERROR, stateName + ".handleEvent PushChannelState.STATE_ERR network is unavailable");
                }
            }
		}
	}

}
