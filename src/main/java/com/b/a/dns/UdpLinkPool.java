/*
 * Keeps one UDP link per server address, creating it on demand and connecting it to port 15189
 * through the network manager singleton. Outgoing bytes go out on the address's link, and buffers
 * the links receive are handed to the owning UdpDns.
 */
package com.b.a.dns;

import android.util.Log;

import com.b.a.netmgr.NetManager;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

public class UdpLinkPool {
	public UdpDns udpDns = null;
	private ConcurrentHashMap<String, UdpLink> links = new ConcurrentHashMap<String, UdpLink>();

	public UdpLinkPool(UdpDns udpDns) {
		this.udpDns = udpDns;
	}

	public int getOrCreateLink(String addr, boolean create) {
		int fd = -1;
		if (links.containsKey(addr)) {
			fd = links.get(addr).getFd();
		} else if (create) {
			UdpLink link = null;
			// The map is checked again under the pool monitor, so concurrent callers do not create
			// two links for one address.
			synchronized (this) {
				UdpLink existing = links.get(addr);
				if (existing != null) {
					return existing.getFd();
				}
				link = new UdpLink(this, addr);
				fd = NetManager.getInstance().createLink(false, link);
				// A failed create is not stored, so -1 is returned now and the next call tries
				// again.
				if (fd == -1) {
					Log.i("smartdns", "YYUdpDns fail to create udp link");
				} else {
					Log.i("smartdns", "YYUDPRequest, query, link created");
					NetManager.getInstance().connect(fd, addr,
							(short) 15189);
					Log.i("smartdns",
							"YYUDPRequest, query, link connectDirect!");

					link.setFd(fd);
					links.put(addr, link);
				}
			}
		}

		return fd;
	}

	public int sendBuffer(ByteBuffer buffer, String srvAddrString) {
		int i = udpDns.receiveData(buffer, srvAddrString);
		return i;
	}

	public int sendBytes(byte[] bytes, String srvAddrString) {
		int fd = getOrCreateLink(srvAddrString, true);
		if (fd != -1) {
			NetManager.getInstance().send(fd, bytes);
			// This is the byte count handed to send, not a count the network confirmed.
			return bytes.length;
		} else {
			Log.i("smartdns", "sendData failed! cann't find the udp link");
		}
		return -1;
	}
}
