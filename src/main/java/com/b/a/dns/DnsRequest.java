/*
 * Builds the JSON request body for a batch of host names: a seq_id number and, only when names are
 * present, a dns_name array. toBytes encodes with the platform default charset and returns null if
 * a JSONException is raised.
 */
package com.b.a.dns;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsRequest
{
    public long seqId;
    public ArrayList<String> hostNames = new ArrayList<String>();

    public DnsRequest(long seqId, ArrayList<String> hostNames)
    {
        this.seqId = seqId;
        this.hostNames = hostNames;
    }

    public byte[] toBytes()
    {
        JSONObject json = new JSONObject();
        byte[] b = null;
        try
        {
            json.put("seq_id",seqId);
            if(hostNames.size() > 0){
                JSONArray arr = new JSONArray();
                for (String name: hostNames) {
                    arr.put(name);
                  }
                json.put("dns_name",arr);
            }
            b = json.toString().getBytes();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return b;
    }
}
