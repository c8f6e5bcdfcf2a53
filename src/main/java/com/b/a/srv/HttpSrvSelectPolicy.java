/*
 * Keeps the HTTP DNS servers grouped by ISP and chooses which to query. Each address maps to one
 * HttpSrvInfo, which also sits in its ISP's info list, re-sorted by score; a parallel per-ISP
 * address list serves random picks. The maps are guarded by lock, and each info list by its own
 * monitor while it is read or sorted. updateScore feeds timings in, and addSrvs and removeSrvs,
 * driven by setEnabled for the built-in addresses, change the membership.
 */
package com.b.a.srv;

import com.smartdns.sdk.DnsConfig;
import com.smartdns.sdk.DnsContext;
import com.smartdns.sdk.ScoreRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class HttpSrvSelectPolicy {

	/**
	 * Built-in server addresses per ISP, passed through srvList by setEnabled.
	 */
	public static String[] dianXinSrvAddrs = { "203.0.113.1", "203.0.113.2",
			"203.0.113.3" };
	public static String[] lianTongSrvAddrs = { "203.0.113.4",
			"203.0.113.5" };
	public static String[] jiaoYuWangSrvAddrs = { "203.0.113.6" };
	public static String[] yiDongSrvAddrs = { "203.0.113.7",
			"203.0.113.8" };

	public DnsContext dnsContext = null;
	public HashMap<String, HttpSrvInfo> infoByAddr = new HashMap<String, HttpSrvInfo>();
	public HashMap<String, ArrayList<String>> srvsByIsp = new HashMap<String, ArrayList<String>>();
	/**
	 * Per-ISP infos in ascending score order after each re-sort, so getSrvsByIsp takes its fixed
	 * picks from the front.
	 */
	public HashMap<String, ArrayList<HttpSrvInfo>> infosByIsp = null;
	public SrvListBuilder listBuilder = null;
	/**
	 * Serialized scores by address, restored into an info when addSrvs creates it.
	 */
	public ConcurrentHashMap<String, byte[]> cachedInfo = null;
	/**
	 * Per-ISP update counters that decide when updateScore re-sorts; each exists only while its
	 * ISP has servers.
	 */
	public ConcurrentHashMap<String, AtomicLong> hitCounters = null;
	public Object lock;

	private AtomicBoolean enabled;

	private ArrayList<String> getOrCreateSrvs(String isp, boolean allow) {
		ArrayList<String> srvs = srvsByIsp.get(isp);
		if (srvs == null) {
			srvs = new ArrayList<String>();
			srvsByIsp.put(isp, srvs);
		}
		return srvs;
	}

	private ArrayList<HttpSrvInfo> getOrCreateInfos(String isp, boolean allow) {
		ArrayList<HttpSrvInfo> infos = infosByIsp.get(isp);
		if (infos == null) {
			infos = new ArrayList<HttpSrvInfo>();
			infosByIsp.put(isp, infos);
		}
		return infos;
	}

	/**
	 * Takes up to count shuffled addresses from each ISP and shuffles the union; e.g. count 2 with
	 * ISPs of 3, 2 and 1 servers gives 2+2+1 = 5 addresses. Returns null when count is not
	 * positive or no server is known.
	 */
	public ArrayList<String> getRandomSrvs(int count) {
		if (count <= 0) {
			return null;
		}

		ArrayList<String> srvs = new ArrayList<String>();
		synchronized (lock) {
			for (Map.Entry<String, ArrayList<String>> entry : srvsByIsp.entrySet()) {
				ArrayList<String> ispsrvs = new ArrayList<String>(
						entry.getValue());
				Collections.shuffle(ispsrvs);
				srvs.addAll(ispsrvs.size() > count ? ispsrvs.subList(0, count)
						: ispsrvs);
			}
		}
		if (srvs.size() == 0) {
			return null;
		}
		Collections.shuffle(srvs);
		return srvs;
	}

	// the first ispCount servers in score order, then random ones up to needCnt
	public ArrayList<String> getSrvsByIsp(int needCnt, int ispCount,
			String ispName) {
		// Null when more fixed servers are asked than needed, when nothing is needed, or when the
		// ISP is unknown.
		if (ispCount > needCnt || needCnt <= 0
				|| ispName.equals("ISP_UNKNWON")) {
			return null;
		}

		ArrayList<HttpSrvInfo> ispInfos = null;
		synchronized (lock) {
			ispInfos = infosByIsp.get(ispName);
		}
		if (ispInfos == null) {
			return null;
		}
		// Held while reading, so a concurrent re-sort cannot reorder the list mid-read.
		synchronized (ispInfos) {
			ArrayList<String> srvs = new ArrayList<String>();
			ArrayList<String> others = new ArrayList<String>();
			if (ispCount >= 0) {
				int index = 0;
				for (HttpSrvInfo info : ispInfos) {
					if (index++ < ispCount) {
						srvs.add(info.srvAddr);
					} else {
						others.add(info.srvAddr);
					}
				}
			}
			// E.g. needCnt 3, ispCount 1 and list [A,B,C,D]: A is fixed, others [B,C,D] are
			// shuffled and two of them follow, giving 3 addresses; a list [A,B] gives only A and
			// B.
			int randomCount = needCnt - ispCount;
			if (randomCount > others.size()) {
				randomCount = others.size();
			}
			if (randomCount > 0) {
				int index = 0;
				Collections.shuffle(others);
				for (String addr : others) {
					if (index++ >= randomCount) {
						break;
					}
					srvs.add(addr);
				}
			}
			return srvs;
		}
	}

	public void updateScore(DnsConfig networkInfo, String httpDns, long timeCost) {
		HttpSrvInfo holder = null;
		synchronized (lock) {
			holder = infoByAddr.get(httpDns);
		}
		if (holder != null) {
			ScoreRecord record = new ScoreRecord(timeCost);
			holder.addScoreInfo(networkInfo, record);

			long hitCount = 0;
			// The first 10 updates of an ISP each re-sort its list; after that only hit counts 10,
			// 15, 20 and so on do.
			AtomicLong counter = hitCounters.get(holder.isp);
			if (counter != null) {
				hitCount = counter.getAndAdd(1);
				if (hitCount < 10 || (hitCount % 5 == 0)) {
					ArrayList<HttpSrvInfo> infos = null;
					synchronized (lock) {
						infos = infosByIsp.get(holder.isp);
					}
					if (infos != null) {
						synchronized (infos) {
							Collections.sort(infos, new ScoreComparator(this));
						}
					}
				}
			}
		}
	}

	public void removeSrvs(ArrayList<String> srvs) {
		if (srvs.size() == 0) {
			return;
		}

		synchronized (lock) {
			for (String srv : srvs) {
				HttpSrvInfo info = null;
				info = infoByAddr.get(srv);

				// An ISP left empty loses its lists and counter, so a later addSrvs starts it with
				// a fresh counter.
				ArrayList<String> srvsbyisp = getOrCreateSrvs(info.isp, false);
				if (srvsbyisp != null) {
					srvsbyisp.remove(srv);
					if (srvsbyisp.size() == 0) {
						srvsByIsp.remove(info.isp);
						hitCounters.remove(info.isp);
					}
				}
				ArrayList<HttpSrvInfo> list = getOrCreateInfos(info.isp, false);
				synchronized (list) {
					if (list != null) {
						list.remove(info);
						if (list.size() == 0) {
							infosByIsp.remove(info.isp);
						}
					}
				}
				infoByAddr.remove(srv);
			}
		}
	}

	public void addSrvs(ArrayList<String> srvs, String isp) {
		if (srvs.size() == 0) {
			return;
		}

		synchronized (lock) {
			ArrayList<String> ispsrvs = getOrCreateSrvs(isp, true);

			ArrayList<HttpSrvInfo> infos = getOrCreateInfos(isp, true);
			synchronized (infos) {
				for (String srv : srvs) {
					// Known addresses are skipped, so repeating a call adds nothing and keeps the
					// earlier scores.
					if (infoByAddr.containsKey(srv)) {
						continue;
					}
					HttpSrvInfo info = new HttpSrvInfo(isp, srv);
					infoByAddr.put(srv, info);

					infos.add(info);
					ispsrvs.add(srv);

					// Scores cached for this address are loaded into the new info.
					byte[] scoreinfo = cachedInfo.get(srv);
					if (scoreinfo != null) {
						info.restoreScores(scoreinfo);
					}
				}
			}
			// Only the address list is shuffled; the info list keeps insertion order until the
			// first re-sort.
			Collections.shuffle(ispsrvs);
			// A new counter at 0 makes the next 10 score updates of this ISP each re-sort.
			if (!hitCounters.containsKey(isp)) {
				hitCounters.put(isp, new AtomicLong(0));
			}
		}
	}

	// the built-in addresses; the setting smartdns.srv.net (e.g. "127.0.0.") replaces their
	// network part "203.0.113."
	private static ArrayList<String> srvList(String[] addrs) {
		// A setting N and an address whose last part is 4 give N4, so the setting has to end with
		// a dot.
		String net = System.getProperty("smartdns.srv.net");
		ArrayList<String> srvs = new ArrayList<String>();
		for (String addr : addrs) {
			srvs.add(net == null ? addr : net + addr.substring(addr.lastIndexOf('.') + 1));
		}
		return srvs;
	}

	// adds or removes the built-in servers
	public void setEnabled(boolean enable) {
		// getAndSet makes each switch act once: a second enable or disable in a row changes
		// nothing.
		if (enable == true && !enabled.getAndSet(true)) {
			addSrvs(srvList(yiDongSrvAddrs), "ISP_YiDong");
			addSrvs(srvList(dianXinSrvAddrs), "ISP_DianXin");
			addSrvs(srvList(lianTongSrvAddrs), "ISP_LianTong");
			addSrvs(srvList(jiaoYuWangSrvAddrs), "ISP_JiaoYuWang");
		} else if (enable == false && enabled.getAndSet(false) == true) {
			ArrayList<String> srvs = srvList(yiDongSrvAddrs);
			srvs.addAll(srvList(dianXinSrvAddrs));
			srvs.addAll(srvList(lianTongSrvAddrs));
			srvs.addAll(srvList(jiaoYuWangSrvAddrs));
			removeSrvs(srvs);
		}
	}

	public HttpSrvSelectPolicy(DnsContext config) {
		dnsContext = config;
		enabled = new AtomicBoolean(false);
		infosByIsp = new HashMap<String, ArrayList<HttpSrvInfo>>();
		listBuilder = new SrvListBuilder(this);
		cachedInfo = new ConcurrentHashMap<String, byte[]>();
		hitCounters = new ConcurrentHashMap<String, AtomicLong>();
		// Created before setEnabled, which locks on it through addSrvs.
		lock = new Object();

		setEnabled(true);
	}
}
