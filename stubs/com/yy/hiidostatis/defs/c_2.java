/*
 * Stand-in for the stats SDK's reporting API (com.yy.hiidostatis, an outside SDK that can't be had):
 * a(context, options) initialises it, a(act, content, ...) records the report in {@link #reports}
 * (act first, then the content's pairs). Nothing is sent.
 */
package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.a.q;
import com.yy.hiidostatis.a.r;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c_2 {
    public final List<String> reports = new CopyOnWriteArrayList<String>();
    public void a(Context context, r options) {
    }

    public void a(String act, q content, boolean now, boolean retry) {
        reports.add(act + " " + content);
    }
}
