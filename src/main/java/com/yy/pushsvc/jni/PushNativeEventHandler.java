package com.yy.pushsvc.jni;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.message.PacketFactory;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

/**
 * Callback of the native part: each packet it receives from the server, and each channel state
 * (99) or log text (100) it reports, is decoded and posted to the service's handler.
 */
public class PushNativeEventHandler {
	private final HJPushService service;

	public PushNativeEventHandler(HJPushService service) {
		this.service = service;
	}

	public void onEvent(int type, byte[] data) {
		Marshallable packet = PacketFactory.create(type);
		if (packet == null) {
			Logger.getInstance().log(LogLevel.WARN, "PushNativeEventHandler.onEvent unknown packet type=" + type);
			return;
		}
		packet.loadBytes(data);
		service.sendEventToService(type, packet);
	}
}
