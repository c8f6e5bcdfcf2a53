/*
 * Runs one blocking HTTP resolution of a host against a single server and records the outcome in a
 * result object. doQuery fetches the server's dns_query page, parses the reply and feeds the
 * shared cache, the user ISP and IP, and the server's score. On success it wakes threads waiting
 * on the caller's lock. On a parse or status failure it hands the host to the owner's ISP resolver
 * instead. Begin and end are reported to the context's reporter around each query.
 */
package com.b.a.dns;

import android.util.Log;

import com.smartdns.sdk.DnsConstants;
import com.smartdns.sdk.DnsContext;
import com.smartdns.sdk.DnsResult;
import com.smartdns.sdk.util.HttpRequestUtil;

public class HttpDnsQuery {
	private String host;
	private String httpDnsServer;
	private int requestId;
	/**
	 * Filled in by doQuery with protocol, server, status, error code and time cost, then passed to
	 * the end report.
	 */
	DnsResult result = null;
	/**
	 * Monitor shared with the waiting caller; this class notifies it only after a successful
	 * query.
	 */
	private Integer lock;
	private DnsSender owner;

	public HttpDnsQuery(String host, String httpDnsSrv, int requestId,
			Integer lock, DnsSender owner) {
		this.host = host;
		result = new DnsResult();
		setRequestId(requestId);

		this.httpDnsServer = httpDnsSrv;
		this.lock = lock;
		this.owner = owner;
	}

	public void doQuery() {
		long beginTime = System.currentTimeMillis();
		DnsContext context = owner.getContext();

		result.protocol = "yyhttp";
		result.srvAddr = httpDnsServer;

		Log.i(DnsConstants.TAG, "queryByHttpDns.run begin, time="
				+ System.currentTimeMillis() + " tid="
				+ Thread.currentThread().getId() + " rid =" + getRequestId()
				+ " httpDns=" + httpDnsServer);

		context.getReporter().onQueryBegin(requestId);

		String url = "http://" + httpDnsServer + ":15189/dns_query";
		String prefix = "?dns=" + host;
		String res = HttpRequestUtil.request(url, prefix, null);

		// A null reply leaves no cache, score or lock update; the status reads as a timeout.
		if (res == null) {
			result.status = "unres_timeout";
			result.errCode = "0";
		} else {
			Log.i(DnsConstants.TAG, "HttpDnsRequest res: " + res + " host="
					+ host + " httpdns=" + httpDnsServer + " rid="
					+ getRequestId());

			long httpQueryTime = System.currentTimeMillis() - beginTime;
			DnsResponse rsp = new DnsResponse();

			// This local flag shadows the result field, which is why the field is written as
			// this.result below.
			boolean result = true;
			if (!rsp.parse(res)) {
				this.result.errCode = "EParse";
				result = false;
			} else if (rsp.status != 0) {
				this.result.errCode = "EParse" + rsp.status;
				result = false;
			} else {
				int serverIndex = owner.getContext().getCacheManager().getCache().updateFromResponse(rsp);
				if (serverIndex < 0) {
					this.result.errCode = "EIPS";
					result = false;
				} else {
					// On success the error code holds the index returned by the cache update.
					this.result.errCode = serverIndex + "";
				}
			}

			if (result) {
				owner.getContext().setUserIsp(rsp.userIsp);

				owner.getContext().getCacheManager().getCache().setUserIp(rsp.userIp);
				this.result.status = "res_sucess";
				if (httpQueryTime != -1)
					context.getReporter().onQueryCost(requestId, httpDnsServer, httpQueryTime,
							"yyhttp", 1);

				synchronized (lock) {
					Log.i(DnsConstants.TAG, "queryByHttpDns.run notify , time="
							+ System.currentTimeMillis());
					lock.notifyAll();
				}

			} else {
				this.result.status = "res_fail";
				// Falls back to the ISP resolver, passing false where the UDP path passes true.
				owner.manager.ispResolver.checkSwitchAndQuery(host, requestId, lock, false);
			}
			this.result.timeCost = httpQueryTime;

			// the server score is fed with half the round trip time
			DnsContext ctx = owner.manager.context;
			ctx.getSrvSelectPolicy().updateScore(ctx.getNetworkInfo(), httpDnsServer, httpQueryTime / 2);
		}

		// Runs for every outcome, the timeout included, so each onQueryBegin above gets one end
		// report.
		context.getReporter().onQueryEnd(getRequestId(), result);
		CdnCacheCleaner.cleanExpired();

	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}

}
