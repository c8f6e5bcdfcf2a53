/*
 * Stand-in for the stats SDK's entry point (com.yy.hiidostatis, an outside SDK that can't be had):
 * a(context, options, listener) starts it for the app, d() gives the one reporting API. It sends nothing.
 */
package com.yy.hiidostatis.a;

import android.content.Context;

import com.yy.hiidostatis.defs.c_2;

public class a_2 {
    private static final a_2 instance = new a_2();
    private final c_2 api = new c_2();

    public static a_2 a() {
        return instance;
    }

    public void a(Context context, r options, Object listener) {
        api.a(context, options);
    }

    public c_2 d() {
        return api;
    }
}
