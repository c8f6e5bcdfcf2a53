/*
 * Coordinates DNS queries for hosts across several servers. dispatchQueries sends at once;
 * queueTasks and scheduleDelayedQuery park PendingQuery items per host and server; scheduleTimeout
 * parks an ISP fallback. After start, a Timer calls runDueTasks every 30 ms, which collects due
 * items under the pendingQueries lock and then, outside it, sends dispatch items through DnsSender
 * and timeout items to IspDnsResolver. Per-server error counts decide whether DnsSender gets a
 * server at once or 120 ms later.
 */
package com.b.a.dns;

import android.util.Log;

import com.smartdns.sdk.DnsConstants;
import com.smartdns.sdk.DnsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class DnsQueryManager
{

    DnsContext context;
    /**
     * Maps host to a map keyed by server address or "timeoutTask". Each key holds one item, so a
     * host has at most one timeout item.
     */
    HashMap <String , HashMap<String, PendingQuery> > pendingQueries;
    Timer timer;
    TimerTask timerTask;
    public HashMap<String, Integer> errorCounts;
    public UdpDns httpClient = null;
    public DnsSender sender = null;
    public IspDnsResolver ispResolver = null;
    private AtomicBoolean stopped = new AtomicBoolean(false);

    public DnsQueryManager(DnsContext ctx)
    {
    	errorCounts = new HashMap<String, Integer>();
    	context = ctx;
    	pendingQueries = new HashMap<String, HashMap<String,PendingQuery>>();
    	timer = new Timer();
    	timerTask = new SchedulerTask(this);
    	httpClient = new UdpDns(this);
        sender = new DnsSender(this);
        ispResolver= new IspDnsResolver(this);
    }
    
    /**
     * A server counts as failing once its accumulated error count reaches 2.
     */
    private boolean isFailing(String server) {
        boolean isFailing = false;
        synchronized(errorCounts) {
            Integer errCount = errorCounts.get(server);
	        if (errCount != null && errCount.intValue() >= 2) {
	        	isFailing = true;
	        } 
        }
    	return isFailing;
    }
    
    /**
     * Sends host through httpClient to each server. Servers that are not failing also get an
     * immediate DnsSender query, and failing ones get one 120 ms later. The loop stops once ret
     * exceeds delayKind, so delayKind 1 uses at most 2 servers. Returns the number of servers
     * used, or 0 when servers is empty or delayKind is 0.
     */
    public int dispatchQueries(ArrayList<String> servers, String host, int reqId, Integer packetLock,
			int delayKind) {
    	int ret = 0; 
    	
    	if(servers == null || servers.size() == 0  || delayKind == 0) {
    		return ret;
    	}
        
        Iterator<String> iter = servers.iterator();
        while(iter.hasNext()){
        	if(ret > delayKind){
        		break;
        	}
        	String server = iter.next();
            httpClient.sendQuery(host, reqId, server, packetLock);
            
            if (isFailing(server)) {
            	scheduleDelayedQuery(server, host, 120, reqId, packetLock); // 120ms
            } else {
            	sender.sendQuery(host, reqId, server, packetLock);
            }
            
            ++ret;
        }
        
        // Reached only with a negative delayKind, because any positive value sends to at least the
        // first server before the check.
        if (ret == 0 && servers.size() != 0) {
        	ret = -1;
        }
        
        return ret;
	}

	public void start() {
		// A TimerTask can be scheduled only once, so calling start a second time throws
		// IllegalStateException.
		timer.schedule(timerTask, 100, 30); //100ms, 30ms
	}
	
    /**
     * Drops every parked item for the host, including its timeout item.
     */
    public void cancelPending(String hostName)
    {
    	if(hostName != null) {
	    	synchronized(pendingQueries) {
		    	pendingQueries.remove(hostName);
	    	}
    	}
    }
    
    /**
     * Adds errorCount to the server's total. No code in this class lowers a total, so once a
     * server reaches 2 it stays failing.
     */
    public void addErrorCount(String serverAddr, int errorCount) {
    	synchronized(errorCounts) {
    		Integer count = errorCounts.get(serverAddr);
    		if (count == null) {
    			count = errorCount;
    		} else {
    			count += errorCount;
    		}
    		errorCounts.put(serverAddr, count);
    	}
    }
    
    /**
     * Parks the ISP fallback for host under "timeoutTask", replacing any earlier one and
     * restarting its clock. The delay is 1000 ms when less than 1500 ms remains, timeLeftMs - 1500
     * when more than 4000 remains, and otherwise 1500. For example, 5000 gives 3500.
     */
    public void scheduleTimeout(String host, int requestId, Integer packetLock,
			long timeLeftMs) {
    	if (host == null) {
    		return;
    	}
    	
    	long timeout = 1500;
        if (timeLeftMs < 1500) {
        	timeout = 1000; 
        } else if (timeLeftMs > 4000){
        	timeout = timeLeftMs - 1500;
        }

    	synchronized (pendingQueries) {
    		HashMap<String, PendingQuery> serverAddrMap = pendingQueries.get(host);
			if (serverAddrMap == null) {
				serverAddrMap = new HashMap<String, PendingQuery>();
				pendingQueries.put(host, serverAddrMap);
			}
            PendingQuery queryItem = new PendingQuery(timeout, host, PendingQuery.TIMEOUT_TASK, packetLock, "timeoutTask", requestId);
        	serverAddrMap.put("timeoutTask", queryItem);
		}
	}
    
    /**
     * An existing item for the same host and server keeps its creation time, packet lock and
     * request id; only its delay changes. The new delay is therefore counted from when the item
     * was first parked.
     */
    public void scheduleDelayedQuery(String serverAddr, String host, long delayMs, int requestId, Integer packetLock) {
    	if (serverAddr == null || host == null) {
    		return;
    	}
    	synchronized (pendingQueries) {
    		HashMap<String, PendingQuery> serverAddrMap = pendingQueries.get(host);
			if (serverAddrMap == null) {
				serverAddrMap = new HashMap<String, PendingQuery>();
				pendingQueries.put(host, serverAddrMap);
			}
			
			PendingQuery queryItem = serverAddrMap.get(serverAddr);
			if (queryItem == null) {
				queryItem = new PendingQuery(delayMs, host, PendingQuery.DISPATCH_TASK, packetLock, serverAddr, requestId);
				serverAddrMap.put(serverAddr, queryItem);
			}
			queryItem.setDelay(delayMs);
		}
	}
    
    public void initHttpServers(ArrayList<String> srvAddrs) {
        Log.i("smartdns", "initYYHttpSrv, srvAddrs.size=" + srvAddrs.size());
        httpClient.prepareLinks(srvAddrs);
	}

	/**
	 * Only servers not already parked for host are added, and only those move the counter: the
	 * first three new ones wait 1000 ms and later ones 1500 ms.
	 */
	public void queueTasks(ArrayList<String> servers, String host,
			int reqId, Integer packetLock) {
		// Put the tasks to request queue means to-be-dispatched, with delay from now (e.g. 1000ms later)
		if(servers == null || servers.size() == 0  || host == null) {
    		return;
    	}		
		
		synchronized (pendingQueries) {
			HashMap<String, PendingQuery> secondaryNames = pendingQueries.get(host);
			if (secondaryNames == null) { //pendingQueries不存在，创建
				secondaryNames = new HashMap<String, PendingQuery>();
				pendingQueries.put(host, secondaryNames);
			}
			
			Iterator<String> iterator = servers.iterator();
			int count = 0;
	        while(iterator.hasNext()){
	        	String server = iterator.next();
				long timeLeft = 1000;
				
				if(count < 3){
					timeLeft += 0;
				}else{
					timeLeft += 500;
				}
				
				if (!secondaryNames.containsKey(server)) { // NOTE : only one request per server, no override
					PendingQuery queryItem = new PendingQuery(timeLeft, host, PendingQuery.DISPATCH_TASK, packetLock, server, reqId);
					secondaryNames.put(server, queryItem);
					++count;
				}
	        }
		}
	}

	//////////////////////TimerTask Task/////////////////////////////////////////

    public void runDueTasks()
    {
        // This check returns at once after stopped is set; it is checked again before each due
        // item is sent.
        if( stopped.get() ){
            //这个状态说明sdk已经被StopSDK
            return;
        }

        // UDP resends go on whether or not delayed work is pending.
        httpClient.checkRetries();

        // Due items are gathered under the pendingQueries lock and sent after it is released, so
        // the sends do not hold up threads that are parking items.
        ArrayList<PendingQuery> toProcess = new ArrayList<PendingQuery>();
        synchronized (pendingQueries)
        {
			if(pendingQueries.size()==0) //nothing to process
			{
				return;
			}

			long now = System.currentTimeMillis();
            for (Iterator<String> hostsIter = pendingQueries.keySet().iterator(); hostsIter.hasNext();)
            {
    			String key = hostsIter.next();
    			HashMap<String, PendingQuery> secondaryNames = pendingQueries.get(key);

				for (Iterator<Map.Entry<String, PendingQuery>> secondaryIter = secondaryNames.entrySet().iterator(); secondaryIter.hasNext();)
				{
					Map.Entry<String, PendingQuery> entry = secondaryIter.next();
					PendingQuery current = entry.getValue();
					// The comparison is strict: an item with delay 1000 created at t runs on the
					// first tick after t + 1000 ms.
					if ((now - current.createdAt) > current.delay)
					{
						toProcess.add(current);
						secondaryIter.remove();
					}
				}
				
				// Hosts with no items left are removed, so the empty-map check above can return
				// early on later ticks.
				if(secondaryNames.isEmpty())
				{
					hostsIter.remove();
				}
            }
        }

        Iterator<PendingQuery> it = toProcess.iterator();

        while(it.hasNext()){
            PendingQuery pending = it.next();

            if( stopped.get() ){
                //这个状态说明sdk已经被StopSDK
                break;
            }

            // Each item runs while holding its packet lock, the same Integer that
            // IspDnsResolver.queryByName notifies on.
            synchronized (pending.lock) {
                if( (pending.kind  & PendingQuery.DISPATCH_TASK) != 0 )
                {
                    sender.sendQuery(pending.host, pending.rid, pending.server, pending.lock);
                }
                else if( (pending.kind  & PendingQuery.TIMEOUT_TASK) != 0 )
                {
                    Log.i(DnsConstants.TAG, "run ISPDns request, host=" + pending.host);
                    ispResolver.scheduleQueryByName(pending.host, pending.rid, pending.lock,0);
                }
			}
        }
    }

    /**
     * Asks httpClient to clean finished work and ispResolver to drop expired error states.
     */
    public void stop(){
        httpClient.cleanFinished();
        ispResolver.clearExpiredErrors();
    }
}
