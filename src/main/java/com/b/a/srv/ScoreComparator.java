/*
 * Orders HttpSrvInfo entries by ascending score on the context's current network configuration; a
 * server with no score there counts as 1000.
 */
package com.b.a.srv;

import com.smartdns.sdk.DnsConfig;

import java.util.Comparator;

public class ScoreComparator implements Comparator {
	private HttpSrvSelectPolicy policy;

	public ScoreComparator(HttpSrvSelectPolicy policyImpl) {
		this.policy = policyImpl;
	}

	@Override
	public int compare(Object object1, Object object2) {
		HttpSrvInfo info1 = (HttpSrvInfo) object1;
		HttpSrvInfo info2 = (HttpSrvInfo) object2;

		DnsConfig config = policy.dnsContext.getNetworkInfo();
		long score1 = info1.getScore(config);
		long score2 = info2.getScore(config);

		// The difference of the two scores, cast to int; its sign picks the order.
		return (int) (score1 - score2);
	}
}
