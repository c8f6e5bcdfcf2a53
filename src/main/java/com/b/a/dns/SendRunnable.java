/*
 * Executor job that runs one HttpDnsQuery's doQuery on a pool thread on behalf of DnsSender.
 */
package com.b.a.dns;

class SendRunnable implements Runnable {
	
	final DnsSender sender;
	final HttpDnsQuery query; 
 
	SendRunnable(DnsSender sndr, HttpDnsQuery q) {
		this.sender = sndr;
		this.query = q;
	}

	@Override
	public void run() {
		query.doQuery();
	}
}
