/*
 * Executor job that runs IspDnsResolver.queryByName for one host, request id and packet lock on a
 * pool thread, so the system lookup does not block the caller.
 */
package com.b.a.dns;

import android.util.Log;

class IspQueryTask implements Runnable {
	
	final String host;
	final int rid;
	final IspDnsResolver resolver;
	final Integer lock; 
 
	IspQueryTask(IspDnsResolver resolver, String name, int rid, Integer packetLock) {
		this.resolver = resolver;
		this.host = name;
		this.rid = rid;
		this.lock = packetLock;
	}

	@Override
	public void run() {
		Log.i("smartdns", "ISPDns scheudleQueryByName, delay ==0");
        resolver.queryByName(host, rid, lock);
	}
}
