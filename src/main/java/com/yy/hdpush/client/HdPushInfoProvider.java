/*
 * InfoProvider that reports the fixed name and tag HdPush and holds the settings object that
 * created it.
 */
package com.yy.hdpush.client;

import com.yy.hdpush.core.common.util.InfoProvider;

class HdPushInfoProvider implements InfoProvider {
	final HdPushSettings settings;
	
	HdPushInfoProvider(HdPushSettings settings){
		this.settings = settings;
	}
	
	@Override
	public String getName() {		
		return "HdPush";
	}
	
	@Override
	public String getTag() {
		return "HdPush";
	}
	
}
