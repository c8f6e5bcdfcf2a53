/*
 * Drops CDN entries older than 60 seconds from a shared static map. The sweep happens only on some
 * calls, as decided by callCount, and both the sweep and the reset of callCount run under the
 * class lock.
 */
package com.b.a.dns;

import android.annotation.SuppressLint;
import android.util.Log;

import com.smartdns.sdk.DnsContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CdnCacheCleaner {
	private static DnsContext context = null;
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, CdnEntry> cdnEntries = new HashMap<Integer, CdnEntry>();
	
	public static AtomicInteger	callCount = new AtomicInteger(0);
	
    public static void cleanExpired()
    {
    	long curTs = System.currentTimeMillis();
        int count = callCount.get();
        //多次执行一次
        if (count % 11 == 0 && count != 0) {
            synchronized (CdnCacheCleaner.class)
            {
            	for (Iterator<Map.Entry<Integer, CdnEntry>> iter = cdnEntries.entrySet().iterator(); iter.hasNext();)
                {
                	Map.Entry<Integer, CdnEntry> entry = iter.next();
                	CdnEntry temp = (CdnEntry)entry.getValue();
                	if ((curTs - temp.timestamp) > 60000) {
                		iter.remove();
                		Log.i("smartdns", "SmartdnsCdn clear out of data");
                	}
                }
            	
            	// The count is reset to the number of entries that remain after the sweep.
            	callCount.set(cdnEntries.size());
            }
        }
    }
	
    public static void setContext(DnsContext ctx) {
    	context = ctx;
    }
}
