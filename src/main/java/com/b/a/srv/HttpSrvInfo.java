/*
 * Holds one HTTP DNS server's ISP and address, plus a score holder for each network configuration.
 * Scores come from timing records added at runtime or from a serialized blob restored when the
 * server is added. A configuration with no holder scores 1000.
 */
package com.b.a.srv;

import android.util.Log;

import com.smartdns.sdk.DnsConfig;
import com.smartdns.sdk.ScoreRecord;
import com.smartdns.sdk.score.ScoreHolder;
import com.smartdns.sdk.score.ScoreHolderImpl;
import com.smartdns.sdk.util.ByteStreamReader;

import java.util.HashMap;

public class HttpSrvInfo {
	public String isp;
	public String srvAddr;
	/**
	 * Guarded by this object's monitor; addRecord on a holder runs outside it.
	 */
	public HashMap<DnsConfig, ScoreHolder> scores = null;

	public HttpSrvInfo(String isp2, String addr) {
		scores = new HashMap<DnsConfig, ScoreHolder>();
		this.isp = new String(isp2);
		this.srvAddr = new String(addr);
	}

	public long getScore(DnsConfig info) {
		synchronized (this) {
			ScoreHolder holder = scores.get(info);
			if (holder == null) {
				// Default score for a server never measured on this network configuration.
				return 1000;
			} else {
				return holder.getScore();
			}
		}
	}

	public void addScoreInfo(DnsConfig networkInfo, ScoreRecord scoreInfo) {
		ScoreHolder holder = null;
		synchronized (this) {
			holder = scores.get(networkInfo);
			if (holder == null) {
				holder = new ScoreHolderImpl();
				scores.put(networkInfo, holder);
			}
		}
		holder.addRecord(scoreInfo);// add the last score
	}

	public synchronized void restoreScores(byte[] info) {
		if (info == null || info.length == 0) {
			return;
		}
		Log.i("smartdns", "HttpSrvInfo restore begin, http=" + srvAddr
				+ " info.len=" + info.length);

		ScoreHolder holder = null;
		try {
			// Blob layout as read here: an int count, then for each entry a byte array for the
			// network configuration and a long score.
			ByteStreamReader reader = new ByteStreamReader(false);
			reader.setBuffer(info);
			int count = reader.readInt();
			for (int i = 0; i < count; i++) {
				byte[] networkInfo = reader.readBytes();
				DnsConfig config = new DnsConfig(networkInfo);
				long score = reader.readLong();
				holder = scores.get(config);
				if (holder == null) {
					holder = new ScoreHolderImpl();
					scores.put(config, holder);
					Log.i("smartdns", "HttpSrvInfo storeInfo, http=" + srvAddr
							+ " networkInfo=" + config.toString() + " score="
							+ score);
				}
				holder.restoreScore(score);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("smartdns", "HttpSrvInfo restore end, http=" + srvAddr + " score="
				+ (holder == null ? "null" : holder.getScore()));
	}
}
