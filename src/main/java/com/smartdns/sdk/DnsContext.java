package com.smartdns.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

import com.b.a.cache.DnsCache;
import com.b.a.cache.DnsCacheRegistry;
import com.b.a.cache.DnsRecord;
import com.b.a.dns.DnsQueryManager;
import com.b.a.netinfo.NetInfoUtils;
import com.b.a.netinfo.NetworkMonitor;
import com.b.a.srv.HttpSrvSelectPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The DNS SDK: holds the cache, the server choice, the query manager and the network watcher, and
 * runs a lookup through them.
 */
public class DnsContext {
    private static DnsContext instance = null;

    private Context appContext = null;
    private volatile DnsConfig networkInfo;
    private final DnsCacheRegistry cacheManager;
    private final HttpSrvSelectPolicy srvSelectPolicy;
    private final DnsQueryManager queryManager;
    private final NetworkMonitor monitor;
    private final DnsPolicy executor = new DnsPolicy();
    private final DnsReporter reporter = new DnsReporter();
    private final AtomicInteger ridCounter = new AtomicInteger(0);

    /** The SDK of the running application; its connectivity is watched from the first call on. */
    public static synchronized DnsContext getInstance() {
        if (instance == null)
            instance = new DnsContext();
        instance.attach(ActivityThread.currentApplication());
        return instance;
    }

    private DnsContext() {
        networkInfo = NetInfoUtils.getNetworkInfo(null);
        cacheManager = new DnsCacheRegistry(this);
        srvSelectPolicy = new HttpSrvSelectPolicy(this);
        queryManager = new DnsQueryManager(this);
        queryManager.start();
        queryManager.initHttpServers(new ArrayList<String>(srvSelectPolicy.infoByAddr.keySet()));
        monitor = new NetworkMonitor(this);
    }

    /** Registers the network watcher on the application (once per application). */
    private void attach(Context app) {
        if (app == appContext)
            return;
        appContext = app;
        if (app != null)
            monitor.start(app);
        onNetworkChanged();
    }

    public void onNetworkChanged() {
        networkInfo = NetInfoUtils.getNetworkInfo(appContext);
        Log.i(DnsConstants.TAG, "network changed, " + networkInfo);
    }

    /**
     * Returns the addresses of host, best first. Unless the cache holds some, queries go to the
     * servers of the user's carrier and of the others, and it waits for the first answer, up to
     * timeoutMs; an empty list when none came.
     */
    public ArrayList<String> getIpsByHost(String host, long timeoutMs) {
        ArrayList<DnsRecord> records = getCacheManager().getCache().getValidRecords(host);
        if (records == null) {
            int rid = ridCounter.incrementAndGet();
            Integer lock = new Integer(rid);
            String userIsp = getCacheManager().getCache().getUserIsp();
            String isp = userIsp != null ? userIsp : networkInfo.isp;
            ArrayList<String> srvs = new ArrayList<String>();
            ArrayList<String> ispSrvs = srvSelectPolicy.listBuilder.makeSrvListByIsp(isp, 2);
            if (ispSrvs != null)
                srvs.addAll(ispSrvs);
            srvs.addAll(srvSelectPolicy.listBuilder.makeSrvListExcludingIsp(isp, 1));
            long deadline = System.currentTimeMillis() + timeoutMs;
            try {
                synchronized (lock) {
                    int sent = queryManager.dispatchQueries(srvs, host, rid, lock, 1);
                    if (sent > 0)
                        queryManager.queueTasks(new ArrayList<String>(srvs.subList(sent, srvs.size())), host, rid, lock);
                    queryManager.scheduleTimeout(host, rid, lock, timeoutMs);
                    long left;
                    while ((records = getCacheManager().getCache().getValidRecords(host)) == null
                            && (left = deadline - System.currentTimeMillis()) > 0)
                        lock.wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                queryManager.cancelPending(host);
                queryManager.stop();
            }
        }
        ArrayList<String> ips = new ArrayList<String>();
        if (records != null) {
            Collections.sort(records);
            for (DnsRecord record : records)
                ips.add(record.host);
        }
        return ips;
    }

    public DnsConfig getNetworkInfo() {
        return networkInfo;
    }

    public DnsCacheRegistry getCacheManager() {
        return cacheManager;
    }

    public HttpSrvSelectPolicy getSrvSelectPolicy() {
        return srvSelectPolicy;
    }

    public DnsPolicy getExecutor() {
        return executor;
    }

    public DnsReporter getReporter() {
        return reporter;
    }

    /** The carrier the servers see the user on; it picks the servers of later queries. */
    public void setUserIsp(String isp) {
        getCacheManager().getCache().setUserIsp(isp);
    }
}
