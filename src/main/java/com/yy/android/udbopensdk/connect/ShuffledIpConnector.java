/*
 * Merges the preferred and secondary address strings into one set and removes the excluded
 * strings. It then parses the rest into IPinfo entries and shuffles them. Each address is then
 * tried in turn with a 20-second connect timeout, the same way as IpListConnector: the first
 * socket goes to the listener, unreachable addresses are dropped from SocketConnect's best record,
 * and onSubThreadEnd always runs at the end.
 */
package com.yy.android.udbopensdk.connect;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

class ShuffledIpConnector implements Runnable {
    SocketConnect.ConnectListener listener;
    private final int connectTimeout = 20000;
    String reportTag;
    String[] preferredIps = null;
    String[] secondaryIps = null;
    String[] excludedIps = null;

    public ShuffledIpConnector(SocketConnect.ConnectListener connectListener, String reportTag,
            String[] preferredIps, String[] secondaryIps,
            String[] excludedIps) {
        this.listener = connectListener;
        this.reportTag = reportTag;
        this.preferredIps = preferredIps;
        this.secondaryIps = secondaryIps;
        this.excludedIps = excludedIps;
    }

    private ArrayList<IPinfo> collectIps() {
        // The set drops duplicate strings shared by both arrays, so each address is tried once.
        HashSet hashSet = new HashSet();
        String[] preferred = this.preferredIps;
        if (preferred != null) {
            for (String ip : preferred) {
                hashSet.add(ip);
            }
        }
        String[] secondary = this.secondaryIps;
        if (secondary != null) {
            for (String ip : secondary) {
                hashSet.add(ip);
            }
        }
        if (this.excludedIps != null) {
            for (String ip : this.excludedIps) {
                hashSet.remove(ip);
            }
        }
        ArrayList<IPinfo> arrayList = new ArrayList<>();
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            IPinfo iPinfo = IPinfo.getIPinfo((String) it.next());
            if (iPinfo != null) {
                arrayList.add(iPinfo);
            }
        }
        // The shuffle gives each run a random try order, so preferred addresses get no priority
        // over secondary ones.
        Collections.shuffle(arrayList);
        return arrayList;
    }

    @Override
    public void run() {
        ArrayList<IPinfo> collectIps = collectIps();
        int i = 0;
        int size = collectIps.size();
        while (true) {
            if (!this.listener.needConnecting()) {
                break;
            }
            int index = i;
            i++;
            if (index >= size) {
                break;
            }
            IPinfo iPinfo = collectIps.get(index);
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(iPinfo.ip, iPinfo.port), 20000);
                // Checked again after the blocking connect, since another path may have won
                // meanwhile. A socket that comes too late is closed.
                if (this.listener.needConnecting()) {
                    this.listener.onConnected(socket, iPinfo.toString(), this.reportTag);
                    break;
                }
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                break;
            } catch (Exception e) {
                // i was already advanced before the attempt, so a failure simply moves on to the
                // next address.
                SocketConnect.INSTANCE.removeBestIpPort(iPinfo.toString());
            }
        }
        // Called however the loop ends, so the monitor counts this connector exactly once.
        this.listener.onSubThreadEnd();
    }
}
