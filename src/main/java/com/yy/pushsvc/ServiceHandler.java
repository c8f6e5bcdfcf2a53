/*
 * Passes each message's what code and obj to the service's handleEvent on this handler's looper
 * thread.
 */
package com.yy.pushsvc;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
	HJPushService service;
	
	ServiceHandler(HJPushService service) {
		this.service = service;
	}
	
	@Override
    public void handleMessage(Message msg) {
        service.handleEvent(msg.what, msg.obj);    
        
    }
}
