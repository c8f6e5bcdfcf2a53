/*
 * Probes the device's network through three static methods that share no state and can be called
 * in any order. getNetworkType maps the active connection to a code from 0 to 4. pingHost runs the
 * system ping command five times against an address and parses its summary lines into a
 * PingResult. getDnsServers reads the net.dns1 and net.dns2 system properties through reflection,
 * and PlayStatsReporter uses the network code and this DNS list when building reports.
 */
package com.d.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.d.player.model.PingResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class NetworkUtils {

	// 0:无网络,1:wifi,2:2G网络,3:3G网络,4:4G网络
	public static int getNetworkType(Context context) {
		// 获取手机的连接服务管理器，这里是连接管理器类
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starts at 0 and stays 0 when there is no manager, no active network, a connection that
		// is neither Wi-Fi nor mobile, or a mobile subtype not listed below, so all of those cases
		// read the same as no network.
		int type = 0;
		if (cm != null) {
			// 获取网络的连接情况
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

			if (activeNetInfo == null) {
				type = 0;
			} else {
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					type = 1;
				} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// Maps the radio subtype to a generation, e.g. a mobile connection with
					// subtype LTE gives 4 and one with HSPA gives 3.
					switch (activeNetInfo.getSubtype()) {
					// 如果是2g类型
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						type = 2;
						break;
					// 如果是3g类型
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						type = 3;
						break;
					// 如果是4g类型
					case TelephonyManager.NETWORK_TYPE_LTE:
						type = 4;
						break;
					}
				}
			}
		}

		return type;
	}

	/**
	 * Returns null for an empty address or when any step throws, including a failed number parse;
	 * otherwise returns a PingResult whose fields are set only from the output lines that matched.
	 */
	public static PingResult pingHost(String pingAddr) {
		PingResult pingRet = null;
		if (!"".equals(pingAddr)) {
			pingRet = new PingResult();
			pingRet.setAddress(pingAddr);
			// The address is appended to the command unchanged; -c 5 makes ping stop after five
			// packets, so the read loop ends once the process closes its output.
			String cmd = "ping -c 5 " + pingAddr;

			Process pingProcess = null;
			BufferedReader bufferedReader = null;
			String line;
			try {
				// 执行ping指令
				pingProcess = Runtime.getRuntime().exec(cmd);
				bufferedReader = new BufferedReader(new InputStreamReader(
						pingProcess.getInputStream()));
				while ((line = bufferedReader.readLine()) != null) {
					// --- {ip} ping statistics ---
					// 5 packets transmitted, 5 received, 0% packet loss, time
					// 4007ms
					if (line.contains("packet loss")) {
						// Takes the text between the last space before "%" and the "%", e.g. "5
						// received, 0% packet loss" gives "0". A fractional loss such as "20.5"
						// makes parseInt throw, and the result becomes null.
						int end = line.indexOf("%");
						int begin = line.lastIndexOf(" ", end) + 1;
						String packLoss = line.substring(begin, end);
						pingRet.setPacketLoss(Integer.parseInt(packLoss));
					}

					// rtt min/avg/max/mdev = 161.308/176.586/210.306/18.181 ms
					if (line.contains("avg") && line.contains("min")
							&& line.contains("max")) {
						// Assumes the line starts with this prefix and ends with " ms": for "rtt
						// min/avg/max/mdev = 161.308/176.586/210.306/18.181 ms" the cut leaves the
						// four slash-separated numbers, giving delay round(176.586)=177 and jitter
						// round(210.306)-round(161.308)=210-161=49.
						String old_str = "rtt min/avg/max/mdev = ";
						int old_str_len = old_str.length();
						int end = line.length();
						end = end - 3;
						String delayStr = line.substring(old_str_len, end);
						String[] tmp = delayStr.split("/");
						float avg = Float.parseFloat(tmp[1]);
						float min = Float.parseFloat(tmp[0]);
						float max = Float.parseFloat(tmp[2]);
						pingRet.setDelay(Math.round(avg));
						pingRet.setJitter(Math.round(max) - Math.round(min));
					}

				}

				String log = "pingAddr=" + pingAddr + ",delay="
						+ pingRet.getDelay() + ",jitter="
						+ pingRet.getJitter() + ",packetloss=" + pingRet.getPacketLoss();

				Log.i("", log);

			} catch (Exception e) {
				Log.e("", "get network info error");
				pingRet = null;
			} finally {
				try {
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (Exception e) {
				}
				if (pingProcess != null) {
					pingProcess.destroy();
				}
			}
		}
		return pingRet;
	}

	/**
	 * Returns zero to two distinct, non-empty resolver addresses in property order; a property
	 * that is missing or empty, or that repeats the first one, is skipped.
	 */
	public static ArrayList<String> getDnsServers() {
		ArrayList<String> results = new ArrayList<String>();
		Class<?> SystemProperties;
		try {
			// android.os.SystemProperties is not public API, so its static get(String) is looked
			// up by reflection and invoked with a null receiver.
			SystemProperties = Class.forName("android.os.SystemProperties");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			SystemProperties = null;
		}

		Method get = null;

		try {
			get = SystemProperties.getMethod("get", new Class[] { String.class });
		} catch (NoSuchMethodException e2) {
			e2.printStackTrace();
		}

		String keys[] = new String[]{"net.dns1","net.dns2"};

		for (String key : keys) {
			String ret = null;
			try {
				ret = (String) get.invoke(null, key);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			if (ret != null && !"".equals(ret) && !results.contains(ret))
				results.add(ret);
		}
		return results;
	}
}
