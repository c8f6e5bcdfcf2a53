/*
 * One UDP DNS query for a single host, held by UdpDns under its sequence id. start stamps the
 * start time, reports the begin and sends. checkRetry, called periodically, resends with growing
 * delays and marks the request finished after the last delay. onResponse marks it finished and
 * then either updates the cache, user ISP and server score and wakes waiters on the shared lock,
 * or hands the host to the ISP resolver.
 */
package com.b.a.dns;

import android.util.Log;

import com.smartdns.sdk.DnsConstants;
import com.smartdns.sdk.DnsResult;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UdpRequest {

	// minimum time in ms since the last send before each resend
	private static final int[] RETRY_DELAYS = { 80, 160, 1000, 3000, 5000 };

	public String host;
	public int requestId;
	public Integer lock;
	public String srvAddr;
	private int retryCount = 0;
	private long startTime = 0;
	private long seqId = 0;
	private long lastSendTime = 0;
	private UdpDns owner;
	AtomicBoolean finished = new AtomicBoolean(false);
	DnsResult dnsResult = null;

	public void checkRetry(long currentTime) {
		// After a send at time t, the first resend happens on a check later than t+80 ms, the next
		// on a check more than 160 ms after that resend, and so on; once five resends are made,
		// the next check only marks the request finished.
		if (retryCount < RETRY_DELAYS.length) {
			long checkTime = (long) RETRY_DELAYS[retryCount];
			if ((currentTime - lastSendTime) > checkTime) {
				retryCount++;
				Log.i("smartdns", "YYUDPRequest.resend request, rid="
						+ requestId + " mRetryCnt=" + retryCount + " seqid="
						+ seqId);
				doQuery();
			}
		} else {
			finished.set(true);
		}
	}

	public void onResponse(DnsResponse response, long curTime, boolean parseResult) {
		boolean result = false;
		// Set first so checkRetries stops resending while the rest of the handling runs.
		finished.set(true);
		if (!parseResult) {
			dnsResult.errCode = "EParse";
		} else if (response.status != 0) {
			dnsResult.errCode = "EResFail-" + response.status;
		} else {
			int serverIndex = owner.getHttpDnsContext().getCacheManager().getCache().updateFromResponse(response);
			if (serverIndex < 0) {
				dnsResult.errCode = "EIPS";
				result = false;
			} else {
				result = true;
			}
		}
		if (result) {
			dnsResult.status = "res_sucess";
			owner.getHttpDnsContext().setUserIsp(response.userIsp);

			owner.getHttpDnsContext().getCacheManager().getCache().setUserIp(response.userIp);
			// Time from start to receipt, including any resends; this is the value given to the
			// score.
			dnsResult.timeCost = curTime - startTime;
			if (dnsResult.timeCost != 0)
				owner.getHttpDnsContext().getReporter()
						.onQueryCost(requestId, srvAddr, dnsResult.timeCost, "yyudp", 2);
			synchronized (lock) {
				Log.i(DnsConstants.TAG, "YYUdpRequest.run notify , time="
						+ System.currentTimeMillis() + ",SrvAddr=" + srvAddr);
				lock.notifyAll();
			}
			owner.manager.addErrorCount(srvAddr, 1);
			owner.getHttpDnsContext().getSrvSelectPolicy().updateScore(owner.getHttpDnsContext().getNetworkInfo(),
					srvAddr, dnsResult.timeCost);
			// The stored cost is then replaced by the time up to now.
			dnsResult.timeCost = System.currentTimeMillis() - startTime;
		} else {
			dnsResult.status = "res_fail";
			owner.manager.ispResolver.checkSwitchAndQuery(host, requestId, lock, true);
			dnsResult.timeCost = System.currentTimeMillis() - startTime;
		}
	}

	public boolean isFinished() {
		return finished.get();
	}

	public void doQuery() {
		// Stamped before sending, so the retry delays count from this attempt.
		lastSendTime = System.currentTimeMillis();
		Log.i("smartdns", "YYUDPRequest, doQuery, begin srvAddr=" + srvAddr
				+ " rid=" + requestId);
		ArrayList<String> hosts = new ArrayList<String>();
		hosts.add(host);
		// Every resend reuses the same seqId, so a reply to any attempt matches this request.
		DnsRequest request = new DnsRequest(seqId, hosts);

		byte[] datas = request.toBytes();
		if (datas != null) {
			owner.linkPool.sendBytes(datas, srvAddr);
		}
		Log.i("smartdns", "YYUDPRequest, doQuery, end SrvAddr=" + srvAddr
				+ " rid=" + requestId);
	}

	public void start() {
		Log.i("smartdns", "YYUDPRequest, query begin rid=" + requestId
				+ " seqid=" + seqId);
		startTime = System.currentTimeMillis();

		dnsResult.protocol = "yyudp";
		dnsResult.srvAddr = srvAddr;
		dnsResult.status = "unres_timeout";

		owner.getHttpDnsContext().getReporter().onQueryBegin(requestId);

		doQuery();
	}

	public UdpRequest(UdpDns owner, String host, int requestId, long seqId,
			String srvaddress, Integer lock) {
		this.host = host;
		this.requestId = requestId;
		this.srvAddr = srvaddress;
		this.lock = lock;
		this.owner = owner;
		dnsResult = new DnsResult();
		this.seqId = seqId;
	}

}
