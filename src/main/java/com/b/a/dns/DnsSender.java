/*
 * Wraps a host, server address, request id and packet lock into an HttpDnsQuery and runs it on the
 * context's executor through SendRunnable. sendQuery does not wait for the query. It returns false
 * only when the executor rejects the task, after logging the pool size and active count.
 */
package com.b.a.dns;

import android.util.Log;

import com.smartdns.sdk.DnsConstants;
import com.smartdns.sdk.DnsContext;

import java.util.concurrent.RejectedExecutionException;

public class DnsSender
{
    public DnsSender(DnsQueryManager m){
        manager = m;
    }

	public DnsQueryManager manager = null;
	
	DnsContext getContext(){
		return manager.context;
	}
    
	public boolean sendQuery(String host, int rid, String addr, Integer lock){
		
		HttpDnsQuery query = new HttpDnsQuery(host, addr, rid, lock, this);
        boolean result = true;

		try{
			this.manager.context.getExecutor().execute(new SendRunnable(this, query));
		}
		catch(RejectedExecutionException e){
			e.printStackTrace();
            Log.i(DnsConstants.TAG, "onSendTimer, thread pool reject, poolSize=" + this.manager.context.getExecutor().getPoolSize() + " activeCount="
                    + this.manager.context.getExecutor().getActiveCount() + " ts=" + System.currentTimeMillis());
            result = false;
		}
		
		return result;
	}
}
