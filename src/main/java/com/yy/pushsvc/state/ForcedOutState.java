/*
 * Waits out the 30 s forced-out timer set by ConnectedState and moves to ConnectingState when it
 * fires; a network-down event cancels that timer and moves to ConnectionBrokenState instead.
 */
package com.yy.pushsvc.state;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.message.KeyValueBundle;

public class ForcedOutState extends PushState {

	@Override
	public void handleEvent(HJPushService service, int eventType, Object data) {
		if (eventType == 202) {
			KeyValueBundle event = (KeyValueBundle) data;
			if (event.key == forcedOutTimerKey) {
				service.onConnectivityChanged(true);
				service.setPushSender(new ConnectingState());
			}
		} else if (eventType == 203) {
			if (!((Boolean) data)) {
				cancelTimer(forcedOutTimerKey);
				service.setPushSender(new ConnectionBrokenState());
			}
		}
		
	}

}
