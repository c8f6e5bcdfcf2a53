/*
 * Holds one DnsCache per network configuration and picks the cache for the configuration
 * DnsContext currently reports. It also provides process-wide expiry TTLs, which
 * DnsCache.getValidRecords looks up per host. Instance methods lock the registry, and getTtl locks
 * the class.
 */
package com.b.a.cache;

import com.smartdns.sdk.DnsConfig;
import com.smartdns.sdk.DnsContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DnsCacheRegistry
{
    /**
     * Keyed by DnsConfig, so finding an existing cache depends on DnsConfig's equals and hashCode.
     */
    public HashMap<DnsConfig, DnsCache> caches = null;
    public DnsContext context;
    /**
     * Compared in DnsRecord.isExpired against elapsed milliseconds, so 180000 means three minutes.
     */
    public static AtomicLong defaultTtl = new AtomicLong(180000);
    /**
     * Maps host name to a TTL in milliseconds; getTtl reads it under the class lock.
     */
    public static HashMap<String, Long> ttlOverrides = new HashMap<String, Long>();

    public DnsCacheRegistry(DnsContext ctx)
    {
        caches = new HashMap<DnsConfig, DnsCache>();
        context = ctx;
    }

    public static void setDefaultTtl(long value)
    {
        defaultTtl.set(value);
    }

    public static synchronized long getTtl(String host)
    {
        Long o = ttlOverrides.get(host);
        return (o != null) ? o.longValue() : defaultTtl.get();
    }

    /**
     * The network info is fetched outside the lock. A missing cache is created from that config
     * and stored under the same key, so later calls with an equal config share it.
     */
    public DnsCache getCache()
    {
        DnsConfig c = context.getNetworkInfo();
        DnsCache cache = null;
        synchronized (this)
        {
            cache = caches.get(c);
            if (cache == null)
            {
                cache = new DnsCache(c);
                caches.put(c, cache);
            }
        }
        return cache;
    }

    public synchronized void removeHost(String host)
    {
        Iterator<Map.Entry<DnsConfig, DnsCache>> it = caches.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<DnsConfig, DnsCache> entry = it.next();
            DnsCache cache = entry.getValue();
            cache.remove(host);
        }
    }

    public synchronized void clearAll()
    {
        Iterator<Map.Entry<DnsConfig, DnsCache>> it = caches.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<DnsConfig, DnsCache> entry = it.next();
            DnsCache cache = entry.getValue();
            cache.clear();
        }
    }
}
