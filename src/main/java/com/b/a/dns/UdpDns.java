/*
 * Tracks in-flight UDP DNS requests by sequence id and carries replies from the link pool to them.
 * sendQuery numbers and registers a request before starting it. receiveData copies the bytes and
 * parses them on the context's executor. checkRetries and cleanFinished are called from elsewhere
 * to resend unanswered requests and to report and drop finished ones.
 */
package com.b.a.dns;

import android.util.Log;

import com.smartdns.sdk.DnsConstants;
import com.smartdns.sdk.DnsContext;
import com.smartdns.sdk.DnsPolicy;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;

public class UdpDns {
	/**
	 * Keyed by sequence id; an entry stays here until cleanFinished sees it finished.
	 */
	private ConcurrentHashMap<Long, UdpRequest> requests = new ConcurrentHashMap<Long, UdpRequest>();
	/**
	 * Incremented before use, so the first sequence id is 1.
	 */
	private AtomicLong seqCounter = new AtomicLong(0);
	UdpLinkPool linkPool = null;
	DnsQueryManager manager;

	final void dumpRequests() {
		Log.i("smartdns", "dumpUdpRequest, begin");
		synchronized (requests) {
			for (Map.Entry<Long, UdpRequest> entry : requests.entrySet()) {
				Log.i("smartdns", "dumpUdpRequest, seqid=" + entry.getKey());
			}
		}
		Log.i("smartdns", "dumpUdpRequest, end");
	}

	public UdpDns(DnsQueryManager manager) {
		this.manager = manager;
		linkPool = new UdpLinkPool(this);

	}

	public int receiveData(ByteBuffer buf, String srvAddr) {
		long curTime = System.currentTimeMillis();
		byte[] bytes = new byte[buf.remaining()];
		buf.get(bytes);
		String data = new String(bytes);
		try {
			getPolicy().execute(new UdpDataTask(this, data, curTime));
			return 0;
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			Log.i(DnsConstants.TAG, "YYUdpDns thread reject task, "
					+ getPolicy().getStatus());
			// -1 tells the link pool the payload was dropped because the executor refused the
			// task.
			return -1;
		}
	}

	public UdpRequest getRequest(long seqId) {
		return requests.get(seqId);
	}

	public void checkRetries() {
		long currentTime = System.currentTimeMillis();
		synchronized (requests) {
			for (Map.Entry<Long, UdpRequest> entry : requests.entrySet()) {
				UdpRequest req = entry.getValue();
				if (req.isFinished() == false) {
					req.checkRetry(currentTime);
				}
			}
		}
	}

	void sendQuery(String host, int rid, String srvAddr, Integer lock) {
		Log.i("smartdns", "YYUdpDns queryByName");

		long seqId = seqCounter.addAndGet(1);
		UdpRequest req = new UdpRequest(this, host, rid, seqId, srvAddr, lock);
		// Registered before start, so a reply that arrives at once can already find the request.
		requests.put(seqId, req);
		req.start();
	}

	public void prepareLinks(ArrayList<String> addrs) {
		for (String addr : addrs) {
			linkPool.getOrCreateLink(addr, true);
		}
	}

	public void cleanFinished() {
		synchronized (requests) {
			for (Map.Entry<Long, UdpRequest> entry : requests.entrySet()) {
				UdpRequest req = entry.getValue();
				if (req.isFinished()) {
					// Each finished request gets its end report here, once, because it is removed
					// right after.
					getHttpDnsContext().getReporter().onQueryEnd(req.requestId, req.dnsResult);
					requests.remove(entry.getKey());
				}
			}
		}
	}

	DnsContext getHttpDnsContext() {
		return manager.context;
	}

	DnsPolicy getPolicy() {
		return manager.context.getExecutor();
	}
}
