/*
 * One resolved answer read from a JSON object: record type, data string, TTL and weight. parse
 * needs all four keys and throws JSONException if one is missing or has the wrong type, leaving
 * the fields set before it already changed.
 */
package com.b.a.dns;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsAnswer 
{
    public int rtype;
    public String data;
    public long ttl;
    public int weight;

    public DnsAnswer()
    {
        rtype = 0;
        data = null;
        ttl = 0;
        weight = 0;
    }

    public void parse(JSONObject record) throws JSONException
    {
        rtype = record.getInt("rtype");
        data = record.getString("data");
        ttl = record.getLong("ttl");
        weight =  record.getInt("weight");
    }
}
