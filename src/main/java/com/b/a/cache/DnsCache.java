/*
 * Keeps resolved addresses per host name. Each host maps to a bucket keyed by address string, so a
 * repeated answer for the same address updates one DnsRecord instead of adding a duplicate.
 * updateFromResponse and addHosts fill the buckets, getValidRecords prunes expired records using
 * the TTL from DnsCacheRegistry and returns copies, and clear and remove drop hosts. Every method
 * that touches hostCache is synchronized on the instance. The user ISP and IP sit in atomic
 * references that are read and written without that lock.
 */
package com.b.a.cache;

import com.smartdns.sdk.DnsConfig;
import com.b.a.dns.DnsAnswer;
import com.b.a.dns.DnsAnswerSet;
import com.b.a.dns.DnsHostResult;
import com.b.a.dns.DnsResponse;
import com.smartdns.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DnsCache
{
    public DnsConfig config = null;
    /**
     * Maps host name to a map of address string to record. getBucket creates buckets on demand,
     * and getValidRecords removes a bucket once it is empty.
     */
    public HashMap<String, HashMap<String, DnsRecord>> hostCache;
    public AtomicReference<String> userIsp = new AtomicReference<String>(null);
    public AtomicReference<String> userIp = new AtomicReference<String>(null);

    public DnsCache(DnsConfig c)
    {
        // A null config leaves config null. Otherwise it stores a copy of the config.
        if (c != null)
            config = new DnsConfig(c.ssid, c.networkType, c.isp);
        hostCache = new HashMap<String, HashMap<String, DnsRecord>>();
    }

    /**
     * Returns the bucket for host, creating and registering an empty one only when createIfMissing
     * is true; with false an unknown host gives null. Every caller shown is synchronized, so the
     * map is only changed under the instance lock.
     */
    private HashMap<String, DnsRecord> getBucket(String host, boolean createIfMissing)
    {
        HashMap<String, DnsRecord> bucket = hostCache.get(host);
        if (createIfMissing && bucket == null)
        {
            bucket = new HashMap<String, DnsRecord>();
            hostCache.put(host, bucket);
        }
        return bucket;
    }

    /**
     * Merges every answer of every category of every host in resp and returns how many answers had
     * valid data. The category key becomes the record's isp, and an existing record is reactivated
     * and takes the answer's ttl and weight. A null results map or nested map would throw a
     * NullPointerException.
     */
    public synchronized int updateFromResponse(DnsResponse resp)
    {
        int refreshedCount = 0;
        Iterator<Map.Entry<String, DnsHostResult>> it = resp.results.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, DnsHostResult> entry = it.next();
            String hostName = entry.getKey();
            DnsHostResult result = entry.getValue();

            // The bucket is created even if no answer turns out valid, so an empty bucket can
            // remain until getValidRecords removes it.
            HashMap<String, DnsRecord> bucket = getBucket(hostName, true);
            Iterator<Map.Entry<String, DnsAnswerSet>> bucketIter = result.answersByName.entrySet().iterator();
            while (bucketIter.hasNext())
            {
                Map.Entry<String, DnsAnswerSet> entryRet = bucketIter.next();
                String categoryName = entryRet.getKey();
                DnsAnswerSet answerSet = entryRet.getValue();

                Iterator<DnsAnswer> answerIter = answerSet.answers.iterator();
                while (answerIter.hasNext())
                {
                    DnsAnswer answer = answerIter.next();
                    // Answers whose data fails StringUtil.isValid are skipped and not counted.
                    if (StringUtil.isValid(answer.data))
                    {
                        DnsRecord record = bucket.get(answer.data);
                        if (record != null)
                        {
                            record.lastUpdate = System.currentTimeMillis();
                            record.ttl = answer.ttl;
                            record.weight = answer.weight; // update weight
							record.isp = categoryName; // update cdn
                            record.setActive(true);
                        }
                        else
                        {
                            // New records start active with ttl -1, then take the answer's ttl and
                            // weight, so their expiry uses the answer's TTL in seconds rather than
                            // the registry default.
                            record = new DnsRecord(answer.data, System.currentTimeMillis(), true, categoryName);
                            bucket.put(answer.data, record);
                            record.weight = answer.weight;
                            record.ttl = answer.ttl;
                        }
                        // Counts both refreshed and newly added records; two valid answers for one
                        // host give 2 whether or not they were already cached.
                        ++refreshedCount;
                    }
                }
            }
        }
        return refreshedCount;
    }

    /**
     * Adds plain address strings under host with the given active flag and cdn label, and returns
     * the number of valid strings. Existing records only get a new timestamp and active flag,
     * keeping their isp, ttl and weight. New records keep ttl -1, so their expiry falls back to
     * the registry TTL.
     */
    public synchronized int addHosts(String host, ArrayList<String> records, boolean active, String cdn)
    {
        int refreshedCount = 0;
        HashMap<String, DnsRecord> bucket = getBucket(host, true);
        Iterator<String> answerIter = records.iterator();
        while (answerIter.hasNext())
        {
            String recordData = answerIter.next();
            if (StringUtil.isValid(recordData))
            {
                DnsRecord record = bucket.get(recordData);
                if (record != null)
                {
                    record.lastUpdate = System.currentTimeMillis();
                    record.setActive(active);
                }
                else
                {
                    DnsRecord newRecord = new DnsRecord(recordData, System.currentTimeMillis(), active, cdn);
                    bucket.put(recordData, newRecord);
                }
                ++refreshedCount;
            }
        }
        return refreshedCount;
    }

    public String getUserIsp()
    {
        return userIsp.get();
    }

    public void setUserIsp(String isp)
    {
        // Values that fail StringUtil.isValid are ignored, so an earlier valid ISP is kept.
        if (StringUtil.isValid(isp))
            userIsp.set(isp);
    }

    public void setUserIp(String ip)
    {
        if (StringUtil.isValid(ip))
            userIp.set(ip);
    }

    public synchronized void clear()
    {
        hostCache.clear();
    }

    public synchronized void remove(String host)
    {
        if (host != null)
            hostCache.remove(host);
    }

    /**
     * Removes expired records for host and drops the host entry when nothing is left. Survivors
     * are returned as copies made by the DnsRecord copy constructor, so changing them leaves the
     * cache untouched. Returns null for an unknown host or when every record has expired.
     */
    public synchronized ArrayList<DnsRecord> getValidRecords(String host)
    {
        HashMap<String, DnsRecord> bucket = getBucket(host, false);
        if (bucket != null)
        {
            ArrayList<DnsRecord> recordList = new ArrayList<DnsRecord>();
            long now = System.currentTimeMillis();
            // This is the per-host override or the default, in milliseconds, and it only applies
            // to records whose own ttl is -1.
            long ttl = DnsCacheRegistry.getTtl(host);
            Iterator<Map.Entry<String, DnsRecord>> it = bucket.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, DnsRecord> entry = it.next();
                DnsRecord rec = entry.getValue();
                // Example: with the 180000 ms default, a record without its own TTL that was
                // updated 200000 ms ago is expired and is removed from the bucket here.
                if (rec.isExpired(now, ttl))
                    it.remove();
                else
                    recordList.add(new DnsRecord(rec));
            }
            if (bucket.isEmpty())
                hostCache.remove(host);
            if (recordList == null || recordList.size() != 0)
                return recordList;
        }
        return null;
    }

}
