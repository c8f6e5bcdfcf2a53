/*
 * Parses one received UDP payload on the executor and routes it, by the sequence id in the reply,
 * to the pending request that sent it. Unknown ids only log and dump the pending table.
 */
package com.b.a.dns;

import android.util.Log;

class UdpDataTask implements Runnable {
	final UdpDns owner;
	final String data;
	final long receiveTime;

	UdpDataTask(UdpDns dns, String buf, long curTime) {
		owner = dns;
		this.data = buf;
		receiveTime = curTime;
	}

	@Override
	public void run() {
		boolean result = true;
		DnsResponse response = new DnsResponse();
		if (!response.parse(data)) {
			result = false;
		}

		// A failed parse still reaches the request, which records it as a parse error; a seqId of
		// -1 is dropped.
		if (response.seqId != -1) {
			UdpRequest req = null;
			req = owner.getRequest(response.seqId);
			if (req != null) {
				req.onResponse(response, receiveTime, result);
			} else {
				Log.i("smartdns",
						"YYUdpDns onData, damn can't find request, seqid="
								+ response.seqId);
				owner.dumpRequests();
			}
		}
	}
}
