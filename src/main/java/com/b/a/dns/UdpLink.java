/*
 * Wraps one UDP socket per server address, identified by the fd from the network manager. It
 * forwards each non-empty received buffer, tagged with its server address, to the pool; link
 * change, close and timer events do nothing.
 */
package com.b.a.dns;

import com.b.a.netmgr.NetEventListener;

import java.nio.ByteBuffer;

public class UdpLink implements NetEventListener {
	public int fd = 0;
	public String host = null;
	public UdpLinkPool pool = null;

	public UdpLink(UdpLinkPool pool, String host) {
		super();
		this.pool = pool;
		this.host = host;
	}

	public int getFd() {
		return fd;
	}

	public void setFd(int fd) {
		this.fd = fd;
	}

	@Override
	public void onLinkChanged(int fd) {
	}

	@Override
	public void onData(ByteBuffer buffer) {
		if (buffer.remaining()>0) {
			pool.sendBuffer(buffer,host);
		}
	}

	@Override
	public void onClosed() {

	}

	@Override
	public void onTimer(int delay) {

	}

}
