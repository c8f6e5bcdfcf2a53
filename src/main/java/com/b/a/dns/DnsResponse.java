/*
 * Parses a resolver reply into seq_id, status, user IP and ISP, plus one DnsHostResult per key of
 * result_set. parse returns false instead of throwing and logs the error. Results added before a
 * failure stay in the map even though parse returned false.
 */
package com.b.a.dns;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsResponse
{
    /**
     * Keyed by the result_set keys, which DnsCache.updateFromResponse treats as host names.
     */
    public HashMap<String, DnsHostResult> results = new HashMap<String, DnsHostResult>();

    public int status;
    public long seqId;
    public String userIp;
    public String userIsp;

    public DnsResponse()
    {
        this.seqId = -1;
        this.userIp = null;
        this.userIsp = null;
    }


    public boolean parse(String respContent){
        JSONObject json = null;
        boolean succ = false;

        try
        {
            json = new JSONObject(respContent);
            this.seqId = json.getLong("seq_id");
            this.status = json.getInt("status");
            this.userIp = json.getString("user_ip");
            this.userIsp = json.getString("user_isp");

            JSONObject resultSet = json.getJSONObject("result_set");
            Iterator<String> ridIt = resultSet.keys();
            while (ridIt.hasNext())
            {
                String rid = (String) ridIt.next();
                JSONObject ridObj = resultSet.getJSONObject(rid);
                DnsHostResult hostRes = new DnsHostResult();
                hostRes.parse(ridObj);
                this.results.put(rid, hostRes);
            }
            succ = true;
        }
        catch (JSONException e)
        {
            Log.i("smartdns", "YYDnsResponse parse error!!, json exception="
                    + e.toString());
            
            e.printStackTrace();
            succ = false;
        }
        catch (Exception e)
        {
            Log.i("smartdns", "YYDnsResponse parse error!!, exception="
                    + e.toString());
            
            e.printStackTrace();
            succ = false;
        }
        return succ;
    }
}
