/*
 * A parked dispatch or timeout item held by DnsQueryManager. It becomes due once more than delay
 * milliseconds have passed since createdAt, which is set at construction and not touched by
 * setDelay. kind holds DISPATCH_TASK or TIMEOUT_TASK.
 */
package com.b.a.dns;

public class PendingQuery 
{
	public long delay;
	public long createdAt;
	int rid;
	String host;
	String server; 
	Integer lock;
	public static final int DISPATCH_TASK = 1;
	public static final int TIMEOUT_TASK = 2;
	int kind;
	
	public PendingQuery(long dly, String hn, int pktTp, Integer lk, String add, int request)
	{
		this.delay = dly;
        this.host = new String( hn );
        // hn and add must be non-null; timeout items pass the literal "timeoutTask" as their
        // server.
        this.server = new String( add );
		this.kind = pktTp;
		this.lock = lk;
		this.rid = request;
		this.createdAt = System.currentTimeMillis();
	}
	
	public void setDelay(long dly) {
		this.delay = dly;
	}
}
