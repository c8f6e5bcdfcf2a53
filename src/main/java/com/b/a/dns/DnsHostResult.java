/*
 * Parses one host's result: a status plus a "data" object whose keys are category names, each
 * mapping to an array of answers. DnsCache.updateFromResponse later uses each category name as the
 * isp of the records it creates or refreshes.
 */
package com.b.a.dns;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsHostResult
{
    public int status;
    public HashMap<String, DnsAnswerSet> answersByName;

    public DnsHostResult()
    {
        this.status = 0;
        this.answersByName = new HashMap<String, DnsAnswerSet>();
    }

    public void parse(JSONObject dnsRes) throws JSONException
    {
        status = dnsRes.getInt("status");
        JSONObject answers = dnsRes.getJSONObject("data");
        Iterator<String> categoryIt = answers.keys();
        while (categoryIt.hasNext())
        {
            String cate = (String) categoryIt.next();
            JSONArray records = answers.getJSONArray(cate);
            DnsAnswerSet answerSet = new DnsAnswerSet();
            answerSet.parse(records);
            // If parse is called again on the same object, a category that appears again replaces
            // the earlier answer set.
            answersByName.put(cate, answerSet);
        }
    }
}
