/*
 * One cached address for a host, holding source flags, last update time, an optional TTL in
 * seconds and a weight. The flag bits decide both the sort priority used by compareTo and the
 * label from getSourceName. isExpired decides whether DnsCache keeps the record.
 */
package com.b.a.cache;

import com.smartdns.sdk.util.BitUtil;

public class DnsRecord implements Comparable
{

    public String host;
    public String isp;
    public long lastUpdate;
    /**
     * Bit set of the F_ constants below; only F_ACTIVE is changed by code in this class.
     */
    public int flags = 0;
    private static final int F_ACTIVE = 1;
    private static final int F_IS_SECONDARY = 2;
    private static final int F_CDN_KW = 4;
    private static final int F_CDN_WS = 8;
	public long ttl; // seconds
    public int weight;

    public DnsRecord(DnsRecord o)
    {
        host = new String(o.host);
        flags = o.flags;
        lastUpdate = o.lastUpdate;
        isp = new String(o.isp);
		ttl = o.ttl;
		weight = o.weight;
    }

    public DnsRecord(String name, long updateTime, boolean active, String cdn)
    {
        host = new String(name);
        lastUpdate = updateTime;
        setActive(active);
        isp = new String(cdn);
		ttl = -1;
		weight = 0;
    }

    /**
     * A lower rank sorts first: CDN 100, active 150, secondary 190, otherwise 200. The checks run
     * in that order, so a record that is both CDN and active ranks 100.
     */
    private int priority()
    {
        int rank = 200;
        if (isCdn())
            rank = 100;
        else if (isActive())
            rank = 150;
        else if (isSecondary())
            rank = 190;
        return rank;
    }

    /**
     * Returns the difference of ranks. Comparing an active record (150) with a CDN record (100)
     * gives 50, so the CDN record comes first in an ascending sort.
     */
    public int comparePriority(DnsRecord o)
    {
  		return this.priority() - o.priority();
    }

    public void setActive(boolean b)
    {
        if (b)
        {
            flags = BitUtil.setBit(flags, F_ACTIVE);
        }
        else
        {
            flags = BitUtil.clearBit(flags, F_ACTIVE);
        }
    }

    public boolean isActive()
    {
        return (flags & F_ACTIVE) != 0;
    }

	/**
	 * Example: ttl 60 with lastUpdate 61000 ms ago gives 61000 > 60000, so the record is expired.
	 * With ttl -1, the same age is compared to defaultTtlMs instead.
	 */
	public boolean isExpired(long now, long defaultTtlMs)
    {
		//	Without a record TTL (-1), the default TTL in ms applies
		return ttl == -1 && now - lastUpdate > defaultTtlMs ||
			ttl != -1 && now - lastUpdate > ttl * 1000;
	}

    public boolean isSecondary()
    {
        return (flags & F_IS_SECONDARY) != 0;
    }

    public boolean isCdn()
    {
        return (flags & (F_CDN_KW | F_CDN_WS)) != 0;
    }

    @Override
    public int compareTo(Object arg0)
    {
        DnsRecord o = (DnsRecord)arg0;
        return this.comparePriority(o);
    }

    /**
     * Checks the bits in the same order as priority, so the label matches the highest-ranking flag
     * that is set.
     */
    public String getSourceName()
    {
	    String from = "resp_unkown";
	    
        if (BitUtil.hasBit(this.flags, F_CDN_KW))
        {
        	from = "res_cdn_kw";
        }
        else if (BitUtil.hasBit(this.flags, F_CDN_WS))
        {
        	from = "res_cdn_ws";
        }
        else if (BitUtil.hasBit(this.flags, F_ACTIVE))
        {
        	from = "res_http";
        }
        else if (BitUtil.hasBit(this.flags, F_IS_SECONDARY))
        {
        	from = "res_getApi";
        }
        return from;
    }
    
    /**
     * Two records are equal only when host, flags, lastUpdate, isp, ttl and weight all match. A
     * refreshed record is therefore not equal to an older copy of the same address.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        DnsRecord other = (DnsRecord)obj;
        return this.host.equals(other.host) && this.flags == other.flags && this.lastUpdate == other.lastUpdate
            && this.isp.equals(other.isp) && this.ttl == other.ttl && this.weight == other.weight;
    }

    /**
     * Sums the hashes of host, flags, isp and weight but leaves out lastUpdate and ttl. Equal
     * records still get equal codes, because those two fields only narrow equality.
     */
    @Override
    public int hashCode()
    {
        int code = 0;
        code += (host == null) ? 10 : host.hashCode();
        code += flags;
        code += (isp == null) ? 0 : isp.hashCode();
        code += weight;
        return code;
    }
}
