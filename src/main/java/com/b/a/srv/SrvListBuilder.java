/*
 * Builds server address lists from the select policy, either for one ISP or interleaved across the
 * others, and logs any build that takes more than 3 ms.
 */
package com.b.a.srv;

import android.util.Log;

import java.util.ArrayList;

public class SrvListBuilder {

	public HttpSrvSelectPolicy policy;



	public SrvListBuilder(HttpSrvSelectPolicy impl) {
		policy = impl;
	}

	public ArrayList<String> makeSrvListByIsp(String ispName, int count) {
		ArrayList<String> ispServers = null;
		long startTime = System.currentTimeMillis();
		if (ispName == null || ispName.equals("ISP_UNKNWON")
				|| count <= 0) {
			return null;
		}

		// One fixed server from the front of the ISP's score-sorted list, then random ones; e.g.
		// count 3 gives the first server plus two shuffled others.
		ispServers = policy.getSrvsByIsp(count, 1, ispName);

		long endTime = System.currentTimeMillis();
		long cost = endTime - startTime;
		if (cost > 3) {
			Log.i("smartdns", "HttpSrvSelectPolicy.makeSrvListByIsp cost="
					+ cost + " isp=" + ispName);
		}
		return ispServers;
	}

	// interleaves the servers of every ISP other than ispName
	public ArrayList<String> makeSrvListExcludingIsp(String ispName, int count) {
		long startTime = System.currentTimeMillis();
		ArrayList<String> servers = new ArrayList<String>();

		ArrayList<String> dianxinSrvs = new ArrayList<String>();
		// A null ispName leaves every list empty, so the result is empty; an ISP lookup here can
		// return null, which the merge loop checks.
		if (ispName != null && !ispName.equals("ISP_DianXin")) {
			dianxinSrvs = makeSrvListByIsp("ISP_DianXin", count);
		}

		ArrayList<String> liantongSrvs = new ArrayList<String>();
		if (ispName != null && !ispName.equals("ISP_LianTong")) {
			liantongSrvs = makeSrvListByIsp("ISP_LianTong", count);
		}

		ArrayList<String> yidongSrvs = new ArrayList<String>();
		if (ispName != null && !ispName.equals("ISP_YiDong")) {
			yidongSrvs = makeSrvListByIsp("ISP_YiDong", count);
		}

		ArrayList<String> jiaoyuwangSrvs = new ArrayList<String>();
		if (ispName != null && !ispName.equals("ISP_JiaoYuWang")) {
			jiaoyuwangSrvs = makeSrvListByIsp("ISP_JiaoYuWang",
					count);
		}

		// Merges by rank, at most one address per ISP for each rank; e.g. count 2 with ispName
		// ISP_YiDong gives DianXin 1st, LianTong 1st, JiaoYuWang 1st, then the 2nd of each, so
		// every included ISP adds up to count addresses.
		for (int i = 0; i < count; i++) {
			if (dianxinSrvs != null && dianxinSrvs.size() > i) {
				servers.add(dianxinSrvs.get(i));
			}

			if (liantongSrvs != null && liantongSrvs.size() > i) {
				servers.add(liantongSrvs.get(i));
			}

			if (yidongSrvs != null && yidongSrvs.size() > i) {
				servers.add(yidongSrvs.get(i));
			}

			if (jiaoyuwangSrvs != null && jiaoyuwangSrvs.size() > i) {
				servers.add(jiaoyuwangSrvs.get(i));
			}
		}

		long endTime = System.currentTimeMillis();
		long cost = endTime - startTime;
		if (cost > 3) {
			Log.i("smartdns", "HttpSrvSelectPolicy.makeSrvListExcluIsp cost="
					+ cost);
		}
		return servers;
	}
}
