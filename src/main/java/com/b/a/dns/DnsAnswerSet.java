/*
 * A list of DnsAnswer items parsed in array order from a JSON array; DnsHostResult builds one per
 * category. A failing element throws JSONException after the earlier elements have already been
 * appended.
 */
package com.b.a.dns;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DnsAnswerSet 
{
    public ArrayList<DnsAnswer> answers;

    public DnsAnswerSet()
    {
        answers = new ArrayList<DnsAnswer>();
    }

    public void parse(JSONArray jsonArray) throws JSONException
    {
        for (int i = 0; i < jsonArray.length(); ++i)
        {
            DnsAnswer ans = new DnsAnswer();
            ans.parse(jsonArray.getJSONObject(i));
            answers.add(ans);
        }
    }
}
