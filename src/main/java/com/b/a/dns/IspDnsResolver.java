/*
 * Falls back to the system resolver for hosts whose main queries failed. checkSwitchAndQuery
 * counts failures per request id and, when the count equals 2, resolves either on the executor or
 * in the calling thread. queryByName stores the addresses in the current DnsCache as inactive
 * "ISP_UNKOWN" records and reports the result; on success it also reports the cost and wakes
 * threads waiting on the packet lock. clearExpiredErrors drops failure counters older than 30
 * seconds.
 */
package com.b.a.dns;

import android.util.Log;

import com.smartdns.sdk.DnsConstants;
import com.smartdns.sdk.DnsResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class IspDnsResolver
{
	private DnsQueryManager manager = null;
	
	public IspDnsResolver(DnsQueryManager m) {
		manager = m;
	}
	
	/**
	 * Maps request id to its failure counter; every access in this class synchronizes on this map.
	 */
	public HashMap<Integer, RidErrorState> ridErrors = new HashMap<Integer, RidErrorState>();

    /**
     * Returns true only when at least one address came back. Addresses are added as inactive
     * records, and errCode holds the count applied.
     */
    private boolean resolveHost(String name, DnsResult result)
    {
        boolean succ = false;
        long start = System.currentTimeMillis();
        try
        {
            // Blocks the calling thread for the system lookup. An empty array falls through to the
            // failure path without setting errCode.
            InetAddress[] allResultIP = InetAddress.getAllByName(name); 

        	if(allResultIP.length > 0){
                ArrayList<String> t2ispList = new ArrayList<String>();
                for(InetAddress realIP: allResultIP){
                    t2ispList.add(realIP.getHostAddress());
                }
                
                result.status = "res_success";
                result.errCode = "" + manager.context.getCacheManager().getCache().addHosts(name, t2ispList, false, "ISP_UNKOWN");
                result.timeCost = System.currentTimeMillis() - start;
                
                return true;
        	}
        	
        }
        catch(UnknownHostException e)
        {
    		Log.i(DnsConstants.TAG, "InetAddress.getByName exception, name=" + name);
            
        	e.printStackTrace();
            result.errCode = "exception";
        }

        // Reached on an empty result or an exception. errCode is set only in the exception case.
        result.status = "res_fail";
        result.timeCost = System.currentTimeMillis() - start;
        return succ;
    }

    // removes expired rid error states
    public void clearExpiredErrors()
    {
        long curTime = System.currentTimeMillis();
        synchronized(ridErrors){
        	Iterator<Map.Entry<Integer, RidErrorState>> iter = ridErrors.entrySet()
                    .iterator();
            while (iter.hasNext())
            {
                Map.Entry<Integer, RidErrorState> entry = iter.next();
                RidErrorState err = entry.getValue();
                // A counter expires 30 seconds after it was created, however many failures it has
                // collected, because its timestamp is set only at creation.
                boolean ret = err.isExpired(curTime);
                if (!ret)
                    continue;
                Log.i("smartdns", "ISPDns clear the rid2ResError, rid="
                        + entry.getKey());
                iter.remove();
            }
        }
    }

	/**
	 * Runs the lookup synchronously. On success it reports a nonzero cost and then notifies every
	 * thread waiting on lock. onQueryEnd is reported for both success and failure.
	 */
	void queryByName(String host, int rid, Integer lock) {
		DnsResult result = new DnsResult();

		result.protocol = "ispdns";
        System.currentTimeMillis();

		if (this.resolveHost(host, result) == true) {
	        if (result.timeCost != 0) {
		    	// only record correct data
		    	manager.context.getReporter().onQueryCost(rid, "ispdns", result.timeCost, "ispdns", 3);
		    }
		    
		    synchronized (lock) {
		        Log.i(DnsConstants.TAG, "ISPDnsRequest.run notify , time=" + System.currentTimeMillis());
		        lock.notifyAll();
		    }
		}
	    
	    manager.context.getReporter().onQueryEnd(rid, result);
	}

	/**
	 * Submits an IspQueryTask to the executor when delay is 0, which every caller shown passes. A
	 * rejected submission is logged and dropped, so no query result is reported for it.
	 */
	void scheduleQueryByName(String host, int rid, Integer lock, long delay) {
		if (delay == 0) {
            try {
            	manager.context.getExecutor().execute(new IspQueryTask(this, host, rid, lock));
            }
            catch(RejectedExecutionException e){
            	e.printStackTrace();
                Log.i(DnsConstants.TAG, "scheudleQueryByName, thread pool reject, " + manager.context.getExecutor().getStatus());
            }
        }
	}
	
	/*
    * queryByName: 运营商同步解析
	* scheduleQueryByName: 运营商异步解析
    */
    void checkSwitchAndQuery(String host, int rid, Integer lock, boolean mainFirst)
    {
        // Each call adds one failure for rid, and the fallback runs only on the call that brings
        // the count to exactly 2. Within one counter's 30-second life that is the second failure,
        // not the first or the third.
        boolean shouldUseISPNS = false;

        synchronized (this.ridErrors)
        {
            RidErrorState err = this.ridErrors.get(rid);
            if (err == null)
            {
                err = new RidErrorState();
                this.ridErrors.put(rid, err);
            }

            err.failCount ++;
            shouldUseISPNS = err.isBlocked();
        }

        Log.i("smartdns", "ISPDns checkSwitchISPDns, begin");

	    // With mainFirst true, the lookup goes to the executor and this method returns; with
	    // false, it resolves in this thread before returning.
	    if (shouldUseISPNS) {
            if(mainFirst){
               Log.i("smartdns", "ISPDns checkSwitchISPDns, schdeuleQueryByName");
                this.scheduleQueryByName(host, rid, lock, 0);
            }
            else{
                Log.i("smartdns", "ISPDns checkSwitchISPDns, queryByName");
                this.queryByName(host, rid, lock);
            }
	    }
    }

}
