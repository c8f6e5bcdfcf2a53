/*
 * Wraps one non-blocking DatagramChannel for a NetManager link. connect fixes the peer address and
 * registers the channel for reads, with this object attached to its selection key. The selector
 * loop then calls read with its one shared buffer, and the data goes to the listener. onClose ends
 * the link. Failures in connect, bind, send, read and close are logged, not thrown.
 */
package com.b.a.netmgr;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * A UDP link: a DatagramChannel connected to one server, read when the selector finds data.
 */
class UdpChannel extends NetChannel {

    private final DatagramChannel channel;

    UdpChannel(NetManager manager, int linkId, Selector selector, NetEventListener listener, DatagramChannel channel) {
        super(manager, linkId, selector, listener);
        this.channel = channel;
    }

    void connect(String host, short port) {
        try {
            // The & 0xffff turns the signed short into a port from 0 to 65535, so (short) -1
            // becomes 65535.
            channel.connect(new InetSocketAddress(host, port & 0xffff));
            // This object is the key's attachment, which lets the selector loop cast it back and
            // call read. Nothing is read before connect has registered the channel.
            channel.register(selector, SelectionKey.OP_READ, this);
        } catch (IOException e) {
            NetLog.log("connect failed, link=" + linkId + " " + e);
        }
    }

    void bind(short port) {
        try {
            channel.bind(new InetSocketAddress(port & 0xffff));
        } catch (IOException e) {
            NetLog.log("bind failed, link=" + linkId + " " + e);
        }
    }

    void send(byte[] data) {
        try {
            channel.write(ByteBuffer.wrap(data));
        } catch (IOException e) {
            NetLog.log("send failed, link=" + linkId + " " + e);
        }
    }

    void read(ByteBuffer buffer) {
        try {
            buffer.clear();
            // The buffer is cleared on each call, so the data handed to the listener holds only
            // until the next read. The flip sets the limit to the datagram's length.
            if (channel.read(buffer) > 0) {
                buffer.flip();
                listener.onData(buffer);
            }
        } catch (IOException e) {
            NetLog.log("read failed, link=" + linkId + " " + e);
        }
    }

    @Override
    public void onClose() {
        try {
            channel.close();
        } catch (IOException e) {
            NetLog.log("close failed, link=" + linkId + " " + e);
        }
        // The listener is told even when closing the channel threw.
        listener.onClosed();
    }
}
